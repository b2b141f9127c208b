/*
 * Decides whether to show an update dialog, using values in the "ApplicationDeviceSetting"
 * preferences and the installed version code. A forced update shows a dialog that cannot be
 * cancelled, and both of its buttons finish the activity. An optional update is shown at most once
 * every six hours, and the time it was shown is recorded. The buttons are UpdateConfirmListener
 * and UpdateDismissListener, which read this checker's context, so check must be given an Activity
 * for their finish calls.
 */
package app.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.example.samplestickerapp.StickerApplication;

import androidx.appcompat.app.AlertDialog;

import org.sticker.market.R;

public class UpdateChecker {
    public static volatile UpdateChecker instance;
    /**
     * Starts as the application context. check replaces it with the context it is given, and
     * showDialog and the listeners use whichever value is current.
     */
    public Context context = StickerApplication.appContext;

    /**
     * Any exception, including one from building the dialog, is swallowed. Both stored version
     * codes default to the current version code, so a missing key never triggers a dialog.
     */
    public void check(Context context) {
        try {
            // Stored first because showDialog and both button listeners read the context from this
            // field.
            this.context = context;
            Long forceVersionCode = DeviceSettings.getInstance().context.getSharedPreferences("ApplicationDeviceSetting", Context.MODE_PRIVATE)
                    .getLong("force_update_version_code", DeviceInfo.getVersionCode());
            long currentVersionCode = DeviceInfo.getVersionCode();
            final String url = DeviceSettings.getInstance().getUpdateUrl();
            final String packageName = DeviceSettings.getInstance().context.getSharedPreferences("ApplicationDeviceSetting", Context.MODE_PRIVATE)
                    .getString("update_package_name", "com.android.vending");
            // The forced check runs first, so when it holds, the optional branch and its six-hour
            // window are skipped.
            if (DeviceSettings.getInstance().context.getSharedPreferences("ApplicationDeviceSetting", Context.MODE_PRIVATE).getBoolean("force_update_enable", false)
                    && forceVersionCode > currentVersionCode) {
                showDialog(url, packageName, true);
            } else if (DeviceSettings.getInstance().context.getSharedPreferences("ApplicationDeviceSetting", Context.MODE_PRIVATE).getBoolean("update_enable", false)
                    && System.currentTimeMillis() > DeviceSettings.getInstance().context.getSharedPreferences("ApplicationDeviceSetting", Context.MODE_PRIVATE).getLong("show_time", 0L) + 21600000L) {
                if (DeviceSettings.getInstance().context.getSharedPreferences("ApplicationDeviceSetting", Context.MODE_PRIVATE)
                        .getLong("update_version_code", DeviceInfo.getVersionCode()) > currentVersionCode) {
                    // The time is saved before the dialog appears. apply() writes it in the
                    // background.
                    SharedPreferences.Editor editor = DeviceSettings.getInstance().context.getSharedPreferences("ApplicationDeviceSetting", Context.MODE_PRIVATE).edit();
                    editor.putLong("show_time", System.currentTimeMillis());
                    editor.apply();
                    showDialog(url, packageName, false);
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * finishActivity both blocks closing the dialog with back or an outside tap, and makes either
     * button finish the activity.
     */
    public final void showDialog(final String url, final String packageName, final boolean finishActivity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.update_title);
        builder.setMessage(R.string.update_message);
        builder.setPositiveButton(R.string.update, new UpdateConfirmListener(this, url, packageName, finishActivity));
        builder.setNegativeButton(R.string.dismiss, new UpdateDismissListener(this, finishActivity));
        if (finishActivity) {
            builder.setCancelable(false);
        }
        builder.show();
    }
}
