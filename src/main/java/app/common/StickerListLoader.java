/*
 * Creating an instance lets Gson recover the full List<LocalizedText> type at runtime, for example
 * when reading JSON lists.
 */
package app.common;

import java.util.List;

import app.model.LocalizedText;
import com.google.gson.reflect.TypeToken;

/**
 * TypeToken subclass fixed to List<LocalizedText>.
 */
public class StickerListLoader extends TypeToken<List<LocalizedText>> {

    public StickerListLoader(final DeviceSettings settings) {
    }
}
