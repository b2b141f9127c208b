/*
 * Runs on each global layout of StickerPackListActivity. It measures the preview row of the first
 * visible pack and sizes the adapter's preview grid from it: the column count and the spacing
 * between preview images. The adapter is refreshed only when the column count changes.
 */
package app.callbacks;

import android.view.ViewTreeObserver;

import com.example.samplestickerapp.StickerPackListActivity;
import com.example.samplestickerapp.StickerPackViewHolder;

import org.sticker.market.R;

public final class PreviewLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final StickerPackListActivity activity;

    public PreviewLayoutListener(StickerPackListActivity activity) {
        this.activity = activity;

    }

    @Override
    public final void onGlobalLayout() {
        int previewSize = activity.getResources().getDimensionPixelSize(R.dimen.sticker_pack_list_item_preview_image_size);


        int firstVisibleItemPosition = activity.layoutManager.findFirstVisibleItemPosition();
        StickerPackViewHolder holder = (StickerPackViewHolder) activity.recyclerView.findViewHolderForAdapterPosition(firstVisibleItemPosition);
        // When the first visible row has no bound holder, for example in an empty list, nothing is
        // measured.
        if (holder == null) return;

        int rowWidth = holder.imageList.getMeasuredWidth();

        // Fits as many preview images as the row width allows, between 1 and 5
        final int columnCount = Math.min(5, Math.max(rowWidth / previewSize, 1));
        // Leftover width is split per column: a 500 px row with 90 px previews gives 5 columns and
        // (500 - 450) / 5 = 10 px.
        int imageMargin = (rowWidth - previewSize * columnCount) / columnCount;

        activity.adapter.previewSpacing = imageMargin;

        if (activity.adapter.maxPreviewCount != columnCount) {
            activity.adapter.maxPreviewCount = columnCount;
            activity.adapter.notifyDataSetChanged();
        }
    }
}
