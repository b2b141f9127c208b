/*
 * Shows the outcome of a report request as a long snackbar on the details screen. Success shows a
 * confirmation, an error code of -1 shows the no-connection message, and any other code shows the
 * generic error.
 */
package app.callbacks;

import com.example.samplestickerapp.StickerPackDetailsActivity;
import com.google.android.material.snackbar.Snackbar;

import org.sticker.market.R;

import app.common.SnackbarHelper;
import app.network.ApiClient;

public class ReportStickerPackCallback implements ApiClient.ApiCallback {

    public final StickerPackDetailsActivity activity;

    public ReportStickerPackCallback(StickerPackDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object object) {
        SnackbarHelper.getInstance().makeSnackbar(activity.contentView, R.string.report_successfully, Snackbar.LENGTH_LONG).show();
    }

    @Override
    public void onError(int errorCode) {
        SnackbarHelper.getInstance().makeSnackbar(activity.contentView, errorCode == -1 ? R.string.no_connection : R.string.error_occurred, Snackbar.LENGTH_LONG).show();
    }
}
