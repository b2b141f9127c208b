package app.callbacks;

import android.content.DialogInterface;

import com.example.samplestickerapp.StickerPackDetailsActivity;

import app.network.ApiClient;

/**
 * Mode 0 is the confirm button and sends the report. Any other mode records the tapped list item
 * as the chosen reason.
 */
public final class ReportDialogClickListener implements DialogInterface.OnClickListener {

    public final int tempCounter;
    public final StickerPackDetailsActivity activity;

    public ReportDialogClickListener(StickerPackDetailsActivity activity, int temp) {
        this.tempCounter = temp;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface tempItemPage, int tempId) {
        StickerPackDetailsActivity object;
        switch (tempCounter) {
            case 0:
                object = activity;
                int selectedReportIndex = object.selectedReportIndex;
                // -1 means no reason was chosen, and then nothing is sent.
                if (selectedReportIndex != -1) {
                    ApiClient.getInstance().sendFeedback(object.stickerItem.getId(), 4, selectedReportIndex, new ReportStickerPackCallback(object));
                }
                break;
            default:
                object = activity;
                // For a list item, tempId is the item's position.
                object.selectedReportIndex = tempId;
                break;
        }
    }
}
