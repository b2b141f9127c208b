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
 * Builds Snackbars by hand so the message and the action use the app typeface and the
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
     * The id is a string resource. The first CoordinatorLayout going up the tree wins. Otherwise
     * the android.R.id.content frame is used, or else the outermost other FrameLayout.
     */
    public Snackbar makeSnackbar(View view, int id, int duration) {

        CharSequence text = view.getResources().getText(id);

        ViewGroup targetParent = null;
        View parent = view;
        do {
            if (parent instanceof CoordinatorLayout) {
                // We've found a CoordinatorLayout, use it
                targetParent = (ViewGroup) parent;
                break;
            } else if (parent instanceof FrameLayout) {
                if (parent.getId() == android.R.id.content) {
                    // If we've hit the decor content view, then we didn't find a CoL in the
                    // hierarchy, so use it.
                    targetParent = (ViewGroup) parent;
                    break;
                }
                // Keep the outermost other FrameLayout in case nothing better turns up
                targetParent = (ViewGroup) parent;
            }


            Object tmp = parent.getParent();
            // A parent that is not a View ends the walk.
            parent = tmp instanceof View ? (View) tmp : null;
        } while (parent != null);

        // This is thrown when no ancestor, including the view itself, is a CoordinatorLayout or
        // FrameLayout.
        if (targetParent == null) {
            throw new IllegalArgumentException("No suitable parent found from the given view. Please provide a valid view.");
        }
        Context context = targetParent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        TypedArray styledAttributes = context.obtainStyledAttributes(Snackbar.t);
        int snackbarLayoutResId = styledAttributes.getResourceId(0, -1);
        int actionTextColorAlphaAttrResId = styledAttributes.getResourceId(1, -1);
        // The TypedArray is recycled only after both ids have been read.
        styledAttributes.recycle();
        // -1 means the attribute did not resolve. Both must resolve for the mtrl include to be
        // used; otherwise the design include is used.
        boolean hasSnackbarLayoutSpecificTheme = snackbarLayoutResId != -1 && actionTextColorAlphaAttrResId != -1;
        // With attachToRoot set to false, targetParent only supplies the layout params.
        SnackbarContentLayout content = (SnackbarContentLayout)inflater.inflate(hasSnackbarLayoutSpecificTheme ? R.layout.mtrl_layout_snackbar_include : R.layout.design_layout_snackbar_include, targetParent, false);
        Snackbar snackbar = new Snackbar(context, targetParent, content, content);
        TextView textView = ((SnackbarContentLayout) snackbar.c.getChildAt(0)).getMessageView();
        textView.setText(text);
        snackbar.e = duration;

        ((TextView) snackbar.c.findViewById(R.id.snackbar_action))
                .setTypeface(AppUtils.getTypeface());
        ((TextView) snackbar.c.findViewById(R.id.snackbar_text))
                .setTypeface(AppUtils.getTypeface());

        // The colour is resolved through the application context, so the host activity's theme
        // does not change it.
        int actionTextColor = StickerApplication.appContext.getResources().getColor(R.color.floatingColor);
        ((SnackbarContentLayout) snackbar.c.getChildAt(0)).getActionView().setTextColor(actionTextColor);
        return snackbar;

    }

    public static final boolean isMainThread() {
        // This is also false on threads that have no Looper.
        return Looper.myLooper() == Looper.getMainLooper();
    }


}
