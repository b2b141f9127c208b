package app.callbacks;

import android.view.View;

import com.example.samplestickerapp.StickerPageFragment;

/**
 * Loads a pack through the fragment using the parent, page and query captured when this listener was
 * built.
 */
public final class PackActionClickListener implements View.OnClickListener {

    public final StickerPageFragment.PagesCallback callback;
    public final long parentId;
    public final long page;
    public final String query;

    public PackActionClickListener(StickerPageFragment.PagesCallback callback, long parentId, long page, String query) {
        this.callback = callback;
        this.parentId = parentId;
        this.page = page;
        this.query = query;
    }

    @Override
    public final void onClick(View view) {
        callback.fragment.loadStickers(parentId, page, query);
    }
}
