/*
 * Handles the two kinds of click in the report dialog, picked by the mode passed at construction.
 * Mode 0 sends the chosen report reason, and any other mode records which list item was tapped.
 * Both use the activity's selectedReportIndex, so a reason must be picked before the send click
 * for anything to be sent.
 */
package app.callbacks;

import android.content.DialogInterface;

import com.example.samplestickerapp.StickerPackDetailsActivity;

import app.network.ApiClient;

public final class ReportDialogClickListener implements DialogInterface.OnClickListener {

    public final int mode;
    public final StickerPackDetailsActivity activity;

    public ReportDialogClickListener(StickerPackDetailsActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        StickerPackDetailsActivity details;
        switch (mode) {
            case 0:
                details = activity;
                int selectedReportIndex = details.selectedReportIndex;
                // While the index is -1, the click sends nothing.
                if (selectedReportIndex != -1) {
                    // Sends the pack id, the value 4 and the chosen index.
                    // ReportStickerPackCallback shows the reply.
                    ApiClient.getInstance().sendFeedback(details.stickerItem.getId(), 4, selectedReportIndex, new ReportStickerPackCallback(details));
                }
                break;
            default:
                details = activity;
                // For a list item, which holds the item's position.
                details.selectedReportIndex = which;
                break;
        }
    }
}
