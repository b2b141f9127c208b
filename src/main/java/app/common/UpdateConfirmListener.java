/*
 * Handles the update dialog's positive button. With no package name, it opens url as a plain VIEW
 * intent in a new task. Otherwise it uses AppUtils.buildPackageIntent to target an activity
 * matching that name, which UpdateChecker defaults to the Play Store package. For forced updates
 * it then finishes the activity, so the checker's context must be an Activity.
 */
package app.common;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

public final class UpdateConfirmListener implements DialogInterface.OnClickListener {
    public final UpdateChecker updateChecker;
    public final String url;
    public final String packageName;
    public final boolean finishOnClick;

    public UpdateConfirmListener(UpdateChecker updateChecker, String url, String packageName, boolean finishOnClick) {
        this.updateChecker = updateChecker;
        this.url = url;
        this.packageName = packageName;
        this.finishOnClick = finishOnClick;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Intent intent;
        if (TextUtils.isEmpty(packageName)) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } else {
            // buildPackageIntent sets NEW_TASK only when it finds a matching activity; its
            // fallback intent carries no flags.
            intent = AppUtils.buildPackageIntent(updateChecker.context, packageName, url);
        }
        updateChecker.context.startActivity(intent);
        // The activity is finished only after the update screen has been started, so the new
        // screen opens before this one closes.
        if (finishOnClick) {
            ((Activity) updateChecker.context).finish();
        }
    }
}
