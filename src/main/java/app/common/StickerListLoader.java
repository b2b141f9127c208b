package app.common;

import java.util.List;

import app.model.LocalizedText;
import app.types.GenericType;

/**
 * GenericType subclass fixed to List<LocalizedText>.
 */
public class StickerListLoader extends GenericType<List<LocalizedText>> {

    public StickerListLoader(final DeviceSettings settings) {
    }
}
