/*
 * Takes the reply to a sticker link request for the send screen. The result is treated as a list
 * of packs. A non-empty list goes to the screen through ActionRunnable on the UI thread. A null or
 * empty list, or an error, runs CallbackRunnable there and shows a long snackbar with the reason.
 */
package app.callbacks;

import com.example.samplestickerapp.SendStickerActivity;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;

import org.sticker.market.R;

import app.common.SnackbarHelper;
import app.network.ApiClient;

public class SendStickerResponseHandler implements ApiClient.ApiCallback {

    public final SendStickerActivity activity;

    public SendStickerResponseHandler(SendStickerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object object) {
        // The result must be an ArrayList or null, because any other type fails this cast.
        ArrayList stickerPacks = (ArrayList) object;
        // A null or empty result ends the progress as an error does and tells that no pack was found.
        if (stickerPacks != null && stickerPacks.size() != 0)
            activity.runOnUiThread(new ActionRunnable(this, stickerPacks));
        else {
            activity.runOnUiThread(new CallbackRunnable(this));
            SnackbarHelper.getInstance().makeSnackbar(activity.rootView, R.string.no_result, Snackbar.LENGTH_LONG).show();
        }
    }

    @Override
    public void onError(int errorCode) {
        activity.runOnUiThread(new CallbackRunnable(this));
        // -1 selects the no-connection message, and any other code selects the generic error.
        SnackbarHelper.getInstance().makeSnackbar(activity.rootView, errorCode == -1 ? R.string.no_connection : R.string.error_occurred, Snackbar.LENGTH_LONG).show();
    }
}
