package app.viewanimator;

import android.view.View;

/**
 * Told when a group of view animations starts and when all of them have ended.
 */
public interface AnimatorCallbacks {
    void onAnimationStart(View view);

    void onAnimationEnd(View view);
}
