/*
 * Runs a set of ViewPropertyAnimatorCompat animations as one. start applies the shared duration,
 * interpolator and internal listener to each animator, then starts them all. The internal listener
 * turns per-view callbacks into one group start and one group end for listener, counting ends
 * until the count equals the number of animators. isRunning blocks a second start and makes cancel
 * do nothing while idle.
 */
package app.animation;

import android.view.View;
import android.view.animation.Interpolator;

import androidx.core.view.ViewPropertyAnimatorCompat;
import androidx.core.view.ViewPropertyAnimatorListener;
import androidx.core.view.ViewPropertyAnimatorListenerAdapter;

import java.util.ArrayList;

public class AnimatorGroup {

    public final ArrayList<ViewPropertyAnimatorCompat> animators = new ArrayList<>();
    public boolean isRunning;
    /**
     * A negative value keeps each animator's own duration; 0 and above is applied to every
     * animator in start.
     */
    public long duration = -1;
    public Interpolator interpolator;
    public final ViewPropertyAnimatorListenerAdapter animatorListener = new ViewPropertyAnimatorListenerAdapter() {

        public boolean started = false;
        // Ends seen in the current run; reset to 0 together with started and isRunning once it
        // reaches animators.size(), ready for the next run.
        public int count = 0;

        @Override
        public void onAnimationEnd(View view) {
            int len = animators.size();
            // Reports the end only once every animator in the group has finished
            if (++count == len) {
                if (listener != null) {
                    // Group callbacks pass a null view, since no single view stands for the group.
                    listener.onAnimationEnd(null);
                }
                count = 0;
                started = false;
                isRunning = false;
            }
        }

        @Override
        public void onAnimationStart(View view) {
            // Only the first animator's start is forwarded; the rest are ignored until the group
            // ends.
            if (started) {
                return;
            }
            started = true;
            if (listener != null) {
                listener.onAnimationStart(null);
            }
        }
    };
    public ViewPropertyAnimatorListener listener;


    public void start() {
        if (isRunning) {
            return;
        }
        for (ViewPropertyAnimatorCompat animator : animators) {
            if (duration >= 0) {
                animator.setDuration(duration);
            }

            if (interpolator != null) {
                animator.setInterpolator(interpolator);
            }

            if (listener != null) {
                // The internal listener is attached only when listener is set, so listener must be
                // assigned before start for the end count and the isRunning reset to happen.
                animator.setListener(animatorListener);
            }

            animator.start();
        }
        isRunning = true;
    }

    public void cancel() {
        if (!isRunning) {
            return;
        }
        for (ViewPropertyAnimatorCompat animator : animators) {
            animator.cancel();
        }
        isRunning = false;
    }
}
