package app.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.example.samplestickerapp.StickerApplication;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.snackbar.SnackbarContentLayout;

import org.sticker.market.R;

/**
 * Builds Snackbars whose message and action use the app typeface and the
 * floatingColor action colour.
 */
public class SnackbarHelper {


    public static volatile SnackbarHelper instance;

    public static SnackbarHelper getInstance() {
        // This uses the same double-checked locking as DeviceSettings.getInstance.
        SnackbarHelper localInstance = instance;
        if (localInstance == null) {
            synchronized (SnackbarHelper.class) {
                localInstance = instance;
                if (localInstance == null) {
                    instance = localInstance = new SnackbarHelper(0);
                }
            }
        }

        return localInstance;
    }


    public SnackbarHelper(int mode) {
    }


    /**
     * textRes is a string resource id. The first CoordinatorLayout going up the tree wins. Otherwise
     * the android.R.id.content frame is used, or else the outermost other FrameLayout.
     */
    public Snackbar makeSnackbar(View view, int textRes, int duration) {

        Snackbar snackbar = Snackbar.make(view, textRes, duration);

        ((TextView) snackbar.getView().findViewById(R.id.snackbar_action))
                .setTypeface(AppUtils.getDefaultTypeface());
        ((TextView) snackbar.getView().findViewById(R.id.snackbar_text))
                .setTypeface(AppUtils.getDefaultTypeface());

        // The colour is resolved through the application context, so the host activity's theme
        // does not change it.
        int actionTextColor = StickerApplication.appContext.getResources().getColor(R.color.floatingColor);
        ((SnackbarContentLayout) ((ViewGroup) snackbar.getView()).getChildAt(0)).getActionView().setTextColor(actionTextColor);
        return snackbar;

    }

    public static final boolean isMainThread() {
        // This is also false on threads that have no Looper.
        return Looper.myLooper() == Looper.getMainLooper();
    }


}
