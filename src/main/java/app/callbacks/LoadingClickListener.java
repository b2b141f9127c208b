/*
 * Retries loading pages for LaunchActivity on click. Because onClick runs on the UI thread,
 * runOnUiThread executes the VisibilityRunnable at once, so the progress card is shown before
 * loadPages starts. Mode 0 passes 2 and any other mode passes 1, and both show the card.
 */
package app.callbacks;

import android.view.View;

import com.example.samplestickerapp.LaunchActivity;

public final class LoadingClickListener implements View.OnClickListener {
    public final int mode;
    public final LaunchActivity.PagesCallback owner;

    public LoadingClickListener (LaunchActivity.PagesCallback owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        switch (mode) {
            case 0:
                owner.activity.runOnUiThread(new VisibilityRunnable(owner, 2));
                owner.activity.loadPages();
                break;
            default:
                owner.activity.runOnUiThread(new VisibilityRunnable(owner, 1));
                owner.activity.loadPages();
                break;
        }
    }
}
