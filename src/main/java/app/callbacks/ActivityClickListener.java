/*
 * Click listener for LaunchActivity; the mode fixed at construction picks the action: 0 opens or
 * closes the navigation drawer on the left edge, 1 opens SendStickerActivity, and any other value
 * toggles dark mode.
 */
package app.callbacks;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;

import com.example.samplestickerapp.LaunchActivity;
import com.example.samplestickerapp.SendStickerActivity;

public final class ActivityClickListener implements View.OnClickListener {
    public final int mode;
    public final LaunchActivity activity;

    public ActivityClickListener(LaunchActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (mode) {
            case 0:
                // toggle the navigation drawer
                if (activity.drawerLayout.isDrawerOpen(Gravity.LEFT)) {
                    activity.drawerLayout.closeDrawer(Gravity.LEFT);
                } else {
                    activity.drawerLayout.openDrawer(Gravity.LEFT);
                }
                break;
            case 1:
                activity.startActivity(new Intent(activity, SendStickerActivity.class));
                break;
            // Every mode other than 0 or 1, negative values included, ends up here.
            default:
                activity.toggleDarkMode();
                break;
        }
    }
}
