package app.callbacks;

import android.content.Context;

import app.common.DeviceSettings;

public class StickerUrlBuilder {

    /**
     * Returns base + packId + "/" + fileName, with the base read from preferences once and cached
     * in sessionKey. For example, "p1" and "a.webp" give base + "p1/a.webp".
     */
    public static String buildStickerUrl(String packId, String fileName) {
        StringBuilder builder = new StringBuilder();
        DeviceSettings settings = DeviceSettings.getInstance();

        if (settings.sessionKey == null) {
            settings.sessionKey = settings.context.getSharedPreferences("ApplicationDeviceSetting", Context.MODE_PRIVATE)
                    .getString("StickerAssetBaseUrl", "https://cdn.example/media/packs/");
        }

        builder.append(settings.sessionKey);
        builder.append(packId);
        builder.append("/");
        builder.append(fileName);

        return builder.toString();
    }
}
