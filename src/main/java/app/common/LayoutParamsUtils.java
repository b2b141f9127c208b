/*
 * Builds LinearLayout and FrameLayout layout params from dp values. Widths and heights go through
 * toPx, and margins go straight through AppUtils.dpToPx. toPx leaves negative sizes unscaled, so
 * the MATCH_PARENT (-1) and WRAP_CONTENT (-2) constants pass through as they are.
 */
package app.common;

import android.widget.FrameLayout;
import android.widget.LinearLayout;

public class LayoutParamsUtils {
    /**
     * For example, -2 stays -2, while 48 at density 2 becomes 96.
     */
    public static int toPx(float size) {
        return (int) (size < 0 ? size : AppUtils.dpToPx(size));
    }

    public static LinearLayout.LayoutParams createLinearParams(int width, int height) {
        return new LinearLayout.LayoutParams(toPx(width), toPx(height));
    }
    /**
     * Adds dp margins and a gravity on top of the plain width and height overload.
     */
    public static LinearLayout.LayoutParams createLinearParams(int width, int height, int gravity, int left, int top, int right, int bottom) {
        LinearLayout.LayoutParams layoutParams = createLinearParams(width, height);
        // Margins are not filtered like sizes, so a negative margin is scaled too. For example,
        // -4dp at density 2 gives -8.
        layoutParams.setMargins(AppUtils.dpToPx(left), AppUtils.dpToPx(top), AppUtils.dpToPx(right), AppUtils.dpToPx(bottom));
        layoutParams.gravity = gravity;
        return layoutParams;
    }
    /**
     * Uses the weight constructor, so a width of 0 with weight 1 shares the leftover space in the
     * parent.
     */
    public static LinearLayout.LayoutParams createLinearParams(int width, int height, float weight, int left, int top, int right, int bottom) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(toPx(width), toPx(height), weight);
        layoutParams.setMargins(AppUtils.dpToPx(left), AppUtils.dpToPx(top), AppUtils.dpToPx(right), AppUtils.dpToPx(bottom));
        return layoutParams;
    }

    public static FrameLayout.LayoutParams createFrame(int width, float height) {
        return new FrameLayout.LayoutParams(toPx(width), toPx(height));
    }

    /**
     * Gravity goes to the FrameLayout constructor, and the float margins are scaled and rounded up
     * by dpToPx.
     */
    public static FrameLayout.LayoutParams createFrame(int width, float height, int gravity, float left, float top, float right, float bottom) {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(toPx(width), toPx(height), gravity);
        layoutParams.setMargins(AppUtils.dpToPx(left), AppUtils.dpToPx(top), AppUtils.dpToPx(right), AppUtils.dpToPx(bottom));
        return layoutParams;
    }
}
