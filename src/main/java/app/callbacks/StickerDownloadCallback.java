/*
 * Completion callback for one sticker file started by AddStickerPackActivity.downloadPack. It
 * updates that sticker's flag in the activity's stickerDownloadState and then either continues or
 * aborts the add flow.
 */
package app.callbacks;

import android.view.View;

import app.network.ApiClient;

import com.google.android.material.snackbar.Snackbar;

import org.sticker.market.R;

import app.common.SnackbarHelper;
import app.model.RequestConfig;
import org.greenrobot.eventbus.EventBus;

public class StickerDownloadCallback implements ApiClient.ApiCallback {

    public final AddStickerPackActivity activity;
    public final StickerData sticker;
    public final StickerPack pack;
    public final View view;

    public StickerDownloadCallback(AddStickerPackActivity activity, StickerData sticker, StickerPack pack, View view) {
        this.activity = activity;
        this.sticker = sticker;
        this.pack = pack;
        this.view = view;
    }

    @Override
    public void onSuccess(Object result) {
        activity.stickerDownloadState.put(sticker.imageName, true);
        // Repeated after every success; it goes on only when this file completes the set.
        activity.addPackToWhatsApp(pack);
    }

    @Override
    public void onError(int errorCode) {
        activity.pendingPack = null;
        // An error ends the flow: pendingPack is cleared so another pack can start, progress is
        // hidden, and error code -1 shows the no-connection message while any other code shows the
        // generic one.
        EventBus.getDefault().post(new RequestConfig("event_hide_progress"));
        SnackbarHelper.getInstance()
                .makeSnackbar(view, errorCode == -1 ? R.string.no_connection : R.string.error_occurred, Snackbar.LENGTH_LONG)
                .show();
        activity.stickerDownloadState.put(sticker.imageName, false);
    }

}
