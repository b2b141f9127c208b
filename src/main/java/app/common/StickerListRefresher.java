/*
 * An instance carries the complete List<LocalizedText> generic type, so Gson can build a typed
 * list from JSON at runtime.
 */
package app.common;

import java.util.List;

import app.model.LocalizedText;
import com.google.gson.reflect.TypeToken;

/**
 * TypeToken subclass fixed to List<LocalizedText>.
 */
public class StickerListRefresher extends TypeToken<List<LocalizedText>> {

    public StickerListRefresher(DeviceSettings settings) {
    }
}
