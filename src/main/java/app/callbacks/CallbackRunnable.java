package app.callbacks;

import android.view.View;

import com.example.samplestickerapp.LaunchActivity;
import com.example.samplestickerapp.SendStickerActivity;
import com.example.samplestickerapp.StickerPageFragment;

import app.model.RequestConfig;

/**
 * The constructor fixes mode, and run casts target to that constructor's parameter type. Modes 5
 * and above take the default branch.
 */
public final class CallbackRunnable implements Runnable {
    public final Object target;
    public final int mode;
    @Override
    public void run() {
        switch (this.mode) {
            case 0:
                // hide the progress
                ((LaunchActivity.PageItemCallback)this.target).activity.progressCard.setVisibility(View.GONE);
                break;
            case 1:
                // notify the recycler view's adapter that its data changed
                ((StickerPageFragment)this.target).recyclerView.getAdapter().j.b();
                break;
            case 2:
                // stop refreshing, hide the progress bar and post the hide-progress event
                StickerPageFragment.PackActionListener payload = (StickerPageFragment.PackActionListener)this.target;
                payload.fragment.refreshLayout.setRefreshing(false);
                payload.fragment.progressBar.setVisibility(View.GONE);
                // The event is posted only after the swipe indicator and progress bar are hidden.
                y9.b_2.b().f(new RequestConfig("event_hide_progress"));
            break;
            case 3:
                // dismiss the activity's progress dialog if it's showing
                SendStickerResponseHandler payload2 = (SendStickerResponseHandler)this.target;
                SendStickerActivity activity = payload2.activity;
                // Dismissed only if the dialog exists and is showing.
                if (activity.progressDialog != null && activity.progressDialog.isShowing())
                    activity.progressDialog.dismiss();
                break;
            case 4: {
                i4.i_2 jobInfo = (i4.i_2)this.target;
                // The same scheduler is wrapped as a BackgroundTask of kind 5. Its b() passes each
                // item from taskScheduler.b.V() to taskScheduler.c.
                jobInfo.d.e(new BackgroundTask(jobInfo));
            }
            break;
            default: {
                t7.c_2 trigger = (t7.c_2)this.target;
                trigger.c(false);
            }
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

    public CallbackRunnable(StickerPageFragment.PackActionListener packActionListener) {
        this.mode = 2;
        this.target = packActionListener;
    }

    public CallbackRunnable(SendStickerResponseHandler sendStickerResponseHandler) {
        this.mode = 3;
        this.target = sendStickerResponseHandler;
    }

    public CallbackRunnable(i4.i_2 taskScheduler) {
        this.mode = 4;
        this.target = taskScheduler;
    }

    public CallbackRunnable(t7.c_2 promoFullScreenBannerListener) {
        this.mode = 5;
        this.target = promoFullScreenBannerListener;
    }
}
