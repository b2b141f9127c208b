package app.callbacks;

import android.content.DialogInterface;
import android.content.Intent;

import app.common.DeviceSettings;

import com.example.samplestickerapp.LaunchActivity;

/**
 * Language picker handler. It saves the chosen code and restarts LaunchActivity so the new locale
 * takes effect.
 */
public final class RestartAppClickListener implements DialogInterface.OnClickListener {
    public final LaunchActivity activity;
    public final String[] languageCodes;

    public RestartAppClickListener(LaunchActivity activity, String[] languageCodes) {
        this.activity = activity;
        this.languageCodes = languageCodes;

    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Intent intent;

        // which is the index of the chosen item, so codes must be in the same order as the dialog's
        // list.
        DeviceSettings.getInstance().setLanguageCode(languageCodes[which]);

        intent = new Intent(activity, LaunchActivity.class);
        activity.finish();
        activity.startActivity(intent);

    }
}
