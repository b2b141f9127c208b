/*
 * When run, sets the visibility of LaunchActivity's progress card, reached through a
 * PagesCallback. Mode 0 hides it with GONE, which also frees its layout space, and any other mode
 * makes it VISIBLE.
 */
package app.callbacks;

import android.view.View;

import com.example.samplestickerapp.LaunchActivity;

public final class VisibilityRunnable implements Runnable {
    public final int mode;
    public final LaunchActivity.PagesCallback owner;

    public VisibilityRunnable (LaunchActivity.PagesCallback owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public void run() {
        switch (mode) {
            case 0:
                owner.activity.progressCard.setVisibility(View.GONE);
                break;
            case 1:
                owner.activity.progressCard.setVisibility(View.VISIBLE);
                break;
            default:
                owner.activity.progressCard.setVisibility(View.VISIBLE);
                break;
        }
    }
}
