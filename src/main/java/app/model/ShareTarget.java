/*
 * Mutable pairing of a display label with an Android Intent.
 */
package app.model;

import android.content.Intent;

public class ShareTarget {
    public String label;
    public Intent intent;
}
