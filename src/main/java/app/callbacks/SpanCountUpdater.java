/*
 * Runs on each global layout pass and fits the number of preview images in a pack row to that
 * row's measured width. It looks up the row at the stored adapter position. If that row is bound
 * and is a pack row, it sets the adapter's spacing and column count. The list is refreshed only
 * when the count changes.
 */
package app.callbacks;

import android.view.ViewTreeObserver;

import androidx.recyclerview.widget.RecyclerView;

import com.example.samplestickerapp.StickerApplication;
import com.example.samplestickerapp.StickerPackViewHolder;
import com.example.samplestickerapp.StickerPageFragment;

import org.sticker.market.R;

import app.stickers.StickerPackListAdapter;

public final class SpanCountUpdater implements ViewTreeObserver.OnGlobalLayoutListener {

    public final StickerPageFragment fragment;
    public final int position;

    public SpanCountUpdater(StickerPageFragment fragment, int position) {
        this.fragment = fragment;
        this.position = position;
    }

    @Override
    public final void onGlobalLayout() {
        int previewSize = StickerApplication.appContext.getResources()
                .getDimensionPixelSize(R.dimen.sticker_pack_list_item_preview_image_size);
        RecyclerView.ViewHolder viewHolder = fragment.recyclerView.findViewHolderForAdapterPosition(position);
        // If no row is bound at that position yet, or it is another kind of row, nothing changes.
        if (viewHolder != null && viewHolder instanceof StickerPackViewHolder) {
            int rowWidth = ((StickerPackViewHolder) viewHolder).imageList.getMeasuredWidth();
            // Fit as many previews as the row width allows, at most five
            int columnCount = Math.min(5, Math.max(rowWidth / previewSize, 1));
            // Example: a width of 300 with a preview size of 96 gives 300 / 96 = 3 columns and
            // (300 - 288) / 3 = 4 px of spacing per image.
            int imageMargin = (rowWidth - previewSize * columnCount) / columnCount;
            StickerPackListAdapter adapter = fragment.adapter;
            adapter.previewSpacing = imageMargin;
            // Refreshing only when the count changes avoids rebinding the whole list on every
            // layout pass. The spacing alone is updated without a refresh.
            if (adapter.maxPreviewCount != columnCount) {
                adapter.maxPreviewCount = columnCount;
                adapter.notifyDataSetChanged();
            }
        }
    }
}
