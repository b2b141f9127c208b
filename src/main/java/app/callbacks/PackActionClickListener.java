package app.callbacks;

import android.view.View;

import com.example.samplestickerapp.StickerPageFragment;

/**
 * Loads a pack through the fragment using the counter, id and name captured when this listener was
 * built.
 */
public final class PackActionClickListener implements View.OnClickListener {

    public final StickerPageFragment.PagesCallback packActionListener;
    public final long tempCounter;
    public final long tempId;
    public final String tempName;

    public PackActionClickListener(StickerPageFragment.PagesCallback packActionListener, long tempCounter, long tempId, String tempName) {
        this.packActionListener = packActionListener;
        this.tempCounter = tempCounter;
        this.tempId = tempId;
        this.tempName = tempName;
    }

    @Override
    public final void onClick(View view) {
        packActionListener.fragment.loadStickers(tempCounter, tempId, tempName);
    }
}
