/*
 * Occupies a list slot without taking any space: setItem stores the item and shrinks the view to 0
 * by 0.
 */
package app.sticker.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import app.model.PageItem;

public class EmptyItemView extends FrameLayout {
    public PageItem item;
    @SuppressLint("InflateParams")
    public EmptyItemView(Context context) {
        super(context);
    }
    public PageItem getItem() {
        return item;
    }
    public void setItem(PageItem item) {
        // The view must already have layout params, so setItem runs only once it has been attached
        // to a parent.
        ViewGroup.LayoutParams params = getLayoutParams();
        this.item = item;
        params.height = 0;
        params.width = 0;
        setLayoutParams(params);
    }
}
