/*
 * Holds a list slot without taking any space: setItem stores the item and shrinks the view to 0 by
 * 0 through its RecyclerView layout params.
 */
package app.sticker.view;

import android.annotation.SuppressLint;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import app.model.PageItem;

public class PlaceholderView extends FrameLayout {
    public PageItem item;
    @SuppressLint("InflateParams")
    public PlaceholderView(ViewGroup parent) {
        // The parent supplies only the context; the view is not added to it here.
        super(parent.getContext());
    }
    public PageItem getItem() {
        return item;
    }
    public void setItem(PageItem item) {
        // The cast needs RecyclerView layout params already set, so setItem must be called after
        // the list attaches this view.
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) getLayoutParams();
        this.item = item;
        params.height = 0;
        params.width = 0;
        setLayoutParams(params);
    }
}
