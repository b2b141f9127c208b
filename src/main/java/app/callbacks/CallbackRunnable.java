/*
 * Small UI tasks that end a loading step by hiding or stopping a progress indicator, or by
 * refreshing a list. Modes 0 and 3 reach their activity through a callback object, mode 1
 * refreshes a fragment's list, and mode 2 clears a fragment's refresh state and also posts to the
 * default EventBus.
 */
package app.callbacks;

import android.view.View;

import com.example.samplestickerapp.LaunchActivity;
import com.example.samplestickerapp.SendStickerActivity;
import com.example.samplestickerapp.StickerPageFragment;

import app.model.RequestConfig;

import org.greenrobot.eventbus.EventBus;

/**
 * The constructor fixes mode, and run casts target to that constructor's parameter type.
 */
public final class CallbackRunnable implements Runnable {
    public final Object target;
    public final int mode;
    @Override
    public void run() {
        // There is no default, but the constructors only ever set modes 0 to 3.
        switch (this.mode) {
            case 0:
                // hide the progress
                ((LaunchActivity.PageItemCallback)this.target).activity.progressCard.setVisibility(View.GONE);
                break;
            case 1:
                // notify the recycler view's adapter that its data changed
                ((StickerPageFragment)this.target).recyclerView.getAdapter().notifyDataSetChanged();
                break;
            case 2:
                // stop refreshing, hide the progress bar and post the hide-progress event
                StickerPageFragment.PagesCallback callback = (StickerPageFragment.PagesCallback)this.target;
                callback.fragment.refreshLayout.setRefreshing(false);
                callback.fragment.progressBar.setVisibility(View.GONE);
                // This is posted after the fragment's own indicators are cleared, so subscribers
                // on the default EventBus learn through a RequestConfig carrying
                // "event_hide_progress" that loading has ended.
                EventBus.getDefault().post(new RequestConfig("event_hide_progress"));
            break;
            case 3:
                // dismiss the activity's progress dialog if it's showing
                SendStickerResponseHandler handler = (SendStickerResponseHandler)this.target;
                SendStickerActivity activity = handler.activity;
                // This is the same null and isShowing check as in ActionRunnable mode 2, without
                // the navigation that follows it there.
                if (activity.progressDialog != null && activity.progressDialog.isShowing())
                    activity.progressDialog.dismiss();
                break;
        }
    }

    public CallbackRunnable(LaunchActivity.PageItemCallback callback) {
        this.mode = 0;
        this.target = callback;
    }

    public CallbackRunnable(StickerPageFragment stickerPageFragment) {
        this.mode = 1;
        this.target = stickerPageFragment;
    }

    public CallbackRunnable(StickerPageFragment.PagesCallback callback) {
        this.mode = 2;
        this.target = callback;
    }

    public CallbackRunnable(SendStickerResponseHandler sendStickerResponseHandler) {
        this.mode = 3;
        this.target = sendStickerResponseHandler;
    }
}
