/*
 * Completion callback for the tray icon download started by AddStickerPackActivity.downloadPack.
 * It sets the activity's packReady and then either resumes or ends the add flow.
 */
package app.callbacks;

import android.view.View;

import app.network.ApiClient;

import com.google.android.material.snackbar.Snackbar;

import org.sticker.market.R;

import app.common.SnackbarHelper;
import app.model.RequestConfig;
import org.greenrobot.eventbus.EventBus;

public class TrayIconDownloadCallback implements ApiClient.ApiCallback {

    public final AddStickerPackActivity activity;
    public final StickerPack pack;
    public final View view;

    public TrayIconDownloadCallback(AddStickerPackActivity activity, StickerPack pack, View view) {
        this.activity = activity;
        this.pack = pack;
        this.view = view;
    }

    @Override
    public void onSuccess(Object result) {
        activity.packReady = true;
        // Goes on only if every sticker flag is also true; otherwise a later sticker callback
        // resumes the flow.
        activity.addPackToWhatsApp(pack);
    }

    @Override
    public void onError(int errorCode) {
        // Same abort path as a sticker error: pendingPack is cleared, progress is hidden, and -1
        // selects the no-connection message.
        activity.pendingPack = null;
        EventBus.getDefault().post(new RequestConfig("event_hide_progress"));
        SnackbarHelper.getInstance()
                .makeSnackbar(view, errorCode == -1 ? R.string.no_connection : R.string.error_occurred, Snackbar.LENGTH_LONG)
                .show();
        activity.packReady = false;
    }
}
