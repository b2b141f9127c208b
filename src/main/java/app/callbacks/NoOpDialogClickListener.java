package app.callbacks;

import android.content.DialogInterface;

/**
 * Stateless, so the single shared instance can serve every dialog.
 */
public final class NoOpDialogClickListener implements DialogInterface.OnClickListener {
    public static final NoOpDialogClickListener instance = new NoOpDialogClickListener();

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Nothing to do; the dialog just closes
    }
}
