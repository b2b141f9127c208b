package app.callbacks;

import android.content.Context;

import app.common.DeviceSettings;

public class StickerUrlBuilder {

    /**
     * Returns base + packId + "/" + fileName, with the base read from preferences once and cached
     * in stickerAssetBaseUrl. For example, "p1" and "a.webp" give base + "p1/a.webp".
     */
    public static String buildStickerUrl(String packId, String fileName) {
        StringBuilder builder = new StringBuilder();
        DeviceSettings settings = DeviceSettings.getInstance();

        if (settings.stickerAssetBaseUrl == null) {
            settings.stickerAssetBaseUrl = settings.context.getSharedPreferences("ApplicationDeviceSetting", Context.MODE_PRIVATE)
                    .getString("StickerAssetBaseUrl", "https://cdn.example/media/packs/");
        }

        builder.append(settings.stickerAssetBaseUrl);
        builder.append(packId);
        builder.append("/");
        builder.append(fileName);

        return builder.toString();
    }
}
