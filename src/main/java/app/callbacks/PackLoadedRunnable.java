package app.callbacks;

import com.example.samplestickerapp.StickerPageFragment;

import app.model.ItemPage;

/**
 * Hands a loaded page back to the fragment. A page of 1 marks the first load; any other page passes
 * false.
 */
public final class PackLoadedRunnable implements Runnable {

    public final StickerPageFragment.PagesCallback callback;
    public final Object result;
    public final long page;

    public PackLoadedRunnable(StickerPageFragment.PagesCallback callback, Object result, long page) {
        this.callback = callback;
        this.result = result;
        this.page = page;
    }

    @Override
    public final void run() {
        // Throws ClassCastException if the object is not an ItemPage.
        ItemPage itemPage = (ItemPage) result;
        StickerPageFragment fragment = callback.fragment;
        boolean first = page == 1L;
        fragment.populatePage(itemPage, first);
    }
}
