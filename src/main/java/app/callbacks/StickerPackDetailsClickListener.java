/*
 * Runs one of two actions on the pack details screen, picked by the mode passed at construction.
 * Mode 0 calls addToWhatsApp with the screen's item and pack. Any other mode opens the report
 * dialog for the item.
 */
package app.callbacks;

import android.view.View;

import com.example.samplestickerapp.StickerPackDetailsActivity;

public final class StickerPackDetailsClickListener implements View.OnClickListener {

    public final int mode;
    public final StickerPackDetailsActivity activity;

    public StickerPackDetailsClickListener(StickerPackDetailsActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        StickerPackDetailsActivity details;
        switch (mode) {
            case 0:
                details = activity;
                details.addToWhatsApp(details.stickerItem, details.stickerPack);
                break;
            default:
                details = activity;
                details.showReportDialog(details.stickerItem);
                break;
        }
    }
}
