package app.callbacks;

import com.example.samplestickerapp.StickerPageFragment;

import app.model.ItemPage;

/**
 * Hands a loaded page back to the fragment. An id of 1 marks the first load; any other id passes
 * false.
 */
public final class PackLoadedRunnable implements Runnable {

    public final StickerPageFragment.PagesCallback packActionListener;
    public final Object tempItemPage;
    public final long tempId;

    public PackLoadedRunnable(StickerPageFragment.PagesCallback packActionListener, Object tempItemPage, long tempId) {
        this.packActionListener = packActionListener;
        this.tempItemPage = tempItemPage;
        this.tempId = tempId;
    }

    @Override
    public final void run() {
        // Throws ClassCastException if the object is not an ItemPage.
        ItemPage itemPage = (ItemPage) tempItemPage;
        StickerPageFragment fragment = packActionListener.fragment;
        boolean first = tempId == 1L;
        fragment.populatePage(itemPage, first);
    }
}
