/*
 * A dialog button listener that does nothing; the shared INSTANCE serves buttons that only close
 * their dialog.
 */
package app.callbacks;

import android.content.DialogInterface;

public final class NoOpClickListener implements DialogInterface.OnClickListener {

    public static final NoOpClickListener INSTANCE = new NoOpClickListener();

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
