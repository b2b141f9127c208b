package app.callbacks;

import android.view.View;

import com.example.samplestickerapp.StickerPackDetailsActivity;

/**
 * Mode 0 calls addToWhatsApp and any other mode opens the report dialog. Both read the activity's
 * current stickerItem at click time.
 */
public final class StickerPackDetailsClickListener implements View.OnClickListener {

    public final int temp;
    public final StickerPackDetailsActivity activity;

    public StickerPackDetailsClickListener(StickerPackDetailsActivity activity, int temp) {
        this.temp = temp;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        StickerPackDetailsActivity actD;
        switch (temp) {
            case 0:
                actD = activity;
                actD.addToWhatsApp(actD.stickerItem, actD.stickerPack);
                break;
            default:
                actD = activity;
                actD.showReportDialog(actD.stickerItem);
                break;
        }
    }
}
