/*
 * Handles the update dialog's negative button. For a forced update it finishes the activity held
 * in the checker's context, which must be an Activity then. For an optional update it does
 * nothing, and the dialog just closes.
 */
package app.common;

import android.app.Activity;
import android.content.DialogInterface;

public final class UpdateDismissListener implements DialogInterface.OnClickListener {
    public final UpdateChecker updateChecker;
    public final boolean finishActivity;

    public UpdateDismissListener(UpdateChecker updateChecker, boolean finishActivity) {
        this.updateChecker = updateChecker;
        this.finishActivity = finishActivity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (finishActivity) {
            ((Activity) updateChecker.context).finish();
        }
    }
}
