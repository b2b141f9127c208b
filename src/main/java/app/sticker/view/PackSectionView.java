/*
 * Shows a section of a page: a header row with a bold title and an optional second text at the
 * end, above a horizontal list of the box's items. setItem takes the ItemBox from the PageItem. It
 * hides the header when the title is empty, and it creates the ItemListAdapter on the first bind
 * or refills it on later binds. Only the header row is clickable; through ActionClickListener it
 * opens the box's list page when its page id is not 0.
 */
package app.sticker.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.common.AppUtils;
import app.common.LayoutParamsUtils;
import app.model.ItemBox;
import app.model.PageItem;
import app.stickers.ItemListAdapter;

import org.sticker.market.R;

public class PackSectionView extends FrameLayout {
    public PageItem item;
    /**
     * Read by the click listener for the page id and title. It is replaced on every setItem, even
     * with null.
     */
    public ItemBox box;
    public LinearLayoutManager layoutManager;
    public RecyclerView recyclerView;
    public TextView titleView;
    public TextView subtitleView;
    public LinearLayout container;
    public LinearLayout headerRow;

    @SuppressLint("InflateParams")
    public PackSectionView(Context context) {
        super(context);
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);

        headerRow = new LinearLayout(context);
        headerRow.setOrientation(LinearLayout.HORIZONTAL);
        FrameLayout titleContainer = new FrameLayout(context);
        // A width of 0 with weight 1 makes the title take all the space the end text leaves.
        headerRow.addView(titleContainer, LayoutParamsUtils.createLinearParams(0, LayoutParams.MATCH_PARENT, 1f, 8, 0, 4, 0));

        titleView = new TextView(context);
        titleView.setTextColor(getResources().getColor(R.color.colorSecondary));
        titleView.setGravity(Gravity.CENTER_VERTICAL);
        titleView.setTypeface(AppUtils.getDefaultTypeface(), Typeface.BOLD);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        titleContainer.addView(titleView, LayoutParamsUtils.createFrame(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));

        subtitleView = new TextView(context);
        subtitleView.setGravity(Gravity.CENTER_VERTICAL);
        subtitleView.setTypeface(AppUtils.getDefaultTypeface(), Typeface.BOLD);
        subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        // Weight 0 keeps the end text at its own width, on the right of the row.
        headerRow.addView(subtitleView, LayoutParamsUtils.createLinearParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 0f, 4, 0, 8, 0));

        container.addView(headerRow, LayoutParamsUtils.createLinearParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        headerRow.setPadding(AppUtils.dpToPx(8), AppUtils.dpToPx(8), AppUtils.dpToPx(8), AppUtils.dpToPx(8));

        recyclerView = new RecyclerView(context, null);
        layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        // Set once here, while NestedListView sets its layout manager on each bind.
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setPadding(AppUtils.dpToPx(2), 0, AppUtils.dpToPx(2), 0);
        // Without clipping, items can scroll into the 2 dp side padding instead of being cut off
        // at it.
        recyclerView.setClipToPadding(false);
        container.addView(recyclerView, LayoutParamsUtils.createLinearParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        this.addView(container, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        // Only the header row gets touch feedback and a listener; taps on the items go to the
        // list.
        headerRow.setFocusable(true);
        TypedValue value = new TypedValue();
        getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground, value, true);
        headerRow.setBackgroundResource(value.resourceId);
        headerRow.setOnClickListener(new ActionClickListener(this, context));
    }
    public PageItem getItem() {
        return item;
    }
    public void setItem(PageItem item) {
        this.item = item;
        // item must not be null; a null box, or a box with no items, leaves the views as they
        // were.
        box = item.getBox();
        if (box != null && box.getItems() != null) {
            // An empty title hides the whole header, including the end text.
            if (TextUtils.isEmpty(box.getTitle())) {
                headerRow.setVisibility(View.GONE);
            } else {
                headerRow.setVisibility(View.VISIBLE);
                titleView.setText(box.getTitle());
                if (TextUtils.isEmpty(box.getAllText())) {
                    subtitleView.setVisibility(View.GONE);
                } else {
                    subtitleView.setText(box.getAllText());
                    subtitleView.setVisibility(View.VISIBLE);
                }
            }
            // The first bind creates the adapter; later binds replace its items and refresh, so a
            // reused section keeps one adapter.
            if (recyclerView.getAdapter() == null) {
                ItemListAdapter adapter = new ItemListAdapter(box.getItems());
                recyclerView.setAdapter(adapter);
            } else {
                ItemListAdapter adapter = (ItemListAdapter) recyclerView.getAdapter();
                adapter.items = box.getItems();
                adapter.notifyDataSetChanged();
            }

        }
    }

    /**
     * Gives callers the inner horizontal list.
     */
    public RecyclerView getRecyclerView() {
        return recyclerView;
    }
}
