package app.viewanimator;

import android.view.View;

/**
 * Told when the animation of one view starts and ends.
 */
public interface ViewAnimatorListener {
    void onAnimationStart(View view);

    void onAnimationEnd(View view);
}
