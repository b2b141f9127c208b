package app.common;

import java.util.List;

import app.model.LocalizedText;
import app.types.GenericType;

/**
 * GenericType subclass fixed to List<LocalizedText>.
 */
public class StickerListRefresher extends GenericType<List<LocalizedText>> {

    public StickerListRefresher(DeviceSettings settings) {
    }
}
