/*
 * Feeds a RecyclerView with one square cell per sticker of a pack. Each bound cell loads its
 * thumbnail from the URL StickerUrlBuilder builds and gets a StickerItemClickListener, which
 * positions and shows the shared previewView and stores the anchor and offsets here; hidePreview
 * and the scroll listener undo that. recyclerView is set only while the adapter is attached, and
 * both the click and hide paths use it.
 */
package app.callbacks;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;

import org.sticker.market.R;

import app.common.AppUtils;
import app.image.ImageLoader;

public class StickerPreviewAdapter extends RecyclerView.Adapter {

    public final int itemSize;
    public final int padding;
    public final LayoutInflater inflater;
    public final int placeholderRes;
    public final StickerPack pack;
    public final SimpleDraweeView previewView;
    public RecyclerView recyclerView;
    /**
     * Top-left given to previewView by the last click.
     */
    public float offsetX;
    public float offsetY;
    /**
     * Cell the preview belongs to; hidePreview makes it visible again.
     */
    public View anchorView;

    public final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dX, int dY) {
            // RecyclerView also reports zero deltas after a layout pass; those are ignored, so
            // only real scrolls hide the preview.
            if (dX == 0 && dY == 0) {
                return;
            }
            hidePreview();
        }
    };

    public StickerPreviewAdapter(LayoutInflater inflater, int placeholderRes, int size, int padding, StickerPack pack, SimpleDraweeView preview) {
        this.itemSize = size;
        this.padding = padding;
        this.inflater = inflater;
        this.placeholderRes = placeholderRes;
        this.pack = pack;
        this.previewView = preview;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.sticker_image_item, parent, false);

        StickerViewHolder holder = new StickerViewHolder(view);
        ViewGroup.LayoutParams layoutParams = holder.image.getLayoutParams();
        // Each cell is fixed at itemSize on both sides, with the padding inside the image.
        layoutParams.width = itemSize;
        layoutParams.height = itemSize;
        holder.image.setLayoutParams(layoutParams);
        holder.image.setPadding(padding, padding, padding, padding);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        StickerViewHolder stickerViewHolder = (StickerViewHolder) holder;
        // Thumbnails are requested at 80 dp square, whatever itemSize is.
        int width = AppUtils.dpToPx(80.0F);
        int height = AppUtils.dpToPx(80.0F);

        ImageLoader.loadImage(width, height, StickerUrlBuilder.buildStickerUrl(pack.identifier, pack.getStickers().get(position).imageName), stickerViewHolder.image, false);

        // A new listener on each bind keeps the position in step with the recycled holder.
        stickerViewHolder.image.setOnClickListener(new StickerItemClickListener(this, position, stickerViewHolder));
    }

    public void hidePreview() {
        // Acts only while the preview is shown, and by then a click has set anchorView and used
        // recyclerView.
        if (previewView != null && previewView.getVisibility() == View.VISIBLE) {
            if (previewView != null) {
                anchorView.setVisibility(View.VISIBLE);
                previewView.setVisibility(View.INVISIBLE);
                recyclerView.setAlpha(1f);
            }
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        // Added on attach and removed in onDetachedFromRecyclerView, so each attach is paired with
        // one removal.
        this.recyclerView.addOnScrollListener(scrollListener);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        recyclerView.removeOnScrollListener(scrollListener);
        this.recyclerView = null;
    }

    @Override
    public int getItemCount() {
        // One cell per sticker in the pack.
        return pack.getStickers().size();
    }
}
