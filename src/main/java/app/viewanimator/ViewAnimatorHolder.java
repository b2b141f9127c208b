package app.viewanimator;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import java.lang.ref.WeakReference;

/**
 * Drives the ViewPropertyAnimator of one view, held weakly; calls on a collected view do nothing.
 */
public class ViewAnimatorHolder {
    public final WeakReference<View> viewRef;

    public ViewAnimatorHolder(View view) {
        viewRef = new WeakReference<>(view);
    }

    public void setDuration(long duration) {
        View view = viewRef.get();
        if (view != null) {
            view.animate().setDuration(duration);
        }
    }

    public void setAnimatorListener(final ViewAnimatorListener listener) {
        final View view = viewRef.get();
        if (view != null) {
            view.animate().setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    listener.onAnimationStart(view);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    listener.onAnimationEnd(view);
                }
            });
        }
    }

    public void cancel() {
        View view = viewRef.get();
        if (view != null) {
            view.animate().cancel();
        }
    }
}
