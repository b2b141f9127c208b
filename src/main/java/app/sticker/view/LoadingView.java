/*
 * A list row holding a ProgressBar at its natural size, centred in the frame.
 */
package app.sticker.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import app.common.LayoutParamsUtils;

public class LoadingView extends FrameLayout {
    @SuppressLint("InflateParams")
    public LoadingView(Context context) {
        super(context);

        ProgressBar loading = new ProgressBar(context);
        // WRAP_CONTENT with CENTER gravity keeps the spinner at its own size, in the middle of the
        // row.
        addView(loading, new LayoutParams(LayoutParamsUtils.toPx(ViewGroup.LayoutParams.WRAP_CONTENT), LayoutParamsUtils.toPx(ViewGroup.LayoutParams.WRAP_CONTENT), Gravity.CENTER));
    }
}
