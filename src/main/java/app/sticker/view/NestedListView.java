/*
 * Shows a PageItem's slider as a horizontal list. The first setItem creates a StickerItemAdapter;
 * later calls put the new items into that same adapter, so a reused view keeps one adapter.
 */
package app.sticker.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.common.LayoutParamsUtils;
import app.model.PageItem;
import app.model.Slider;
import app.stickers.StickerItemAdapter;

public class NestedListView extends FrameLayout {
    public PageItem item;
    public Slider slider;
    public LinearLayoutManager layoutManager;
    public RecyclerView recyclerView;

    @SuppressLint("InflateParams")
    public NestedListView(Context context) {
        super(context);

        recyclerView = new RecyclerView(context, null);
        // Created once and set on the list in setItem, rather than here.
        layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        addView(recyclerView, LayoutParamsUtils.createLinearParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }
    public void setItem(PageItem item) {
        this.item = item;
        // item must not be null; a null slider or item list leaves the list unchanged.
        slider = item.getSlider();
        if (slider != null && slider.getItems() != null) {
            // The first bind creates the adapter; later binds swap adapter.items and refresh,
            // which avoids rebuilding the adapter.
            if (recyclerView.getAdapter() == null) {
                StickerItemAdapter adapter = new StickerItemAdapter(slider.getItems());
                recyclerView.setAdapter(adapter);
            } else {
                StickerItemAdapter adapter = (StickerItemAdapter) recyclerView.getAdapter();
                adapter.items = slider.getItems();
                adapter.notifyDataSetChanged();
            }
            // Set after the adapter on each bind; the same manager object is passed every time.
            recyclerView.setLayoutManager(layoutManager);
        }
    }
    public PageItem getItem() {
        return item;
    }
}
