/*
 * Toggles a floating, enlarged preview of one sticker in StickerPreviewAdapter. A tap while the
 * preview shows hides it. Otherwise the preview view is moved over the tapped cell and kept inside
 * the list, loaded with the sticker's image through Fresco, and shown while the list is dimmed.
 * The anchor and offsets are stored on the adapter, so hidePreview and its scroll listener can
 * undo the state.
 */
package app.callbacks;

import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;

public final class StickerItemClickListener implements View.OnClickListener {

    public final StickerPreviewAdapter adapter;
    public final int position;
    public final StickerViewHolder holder;

    public StickerItemClickListener(StickerPreviewAdapter adapter, int position, StickerViewHolder holder) {
        this.adapter = adapter;
        this.position = position;
        this.holder = holder;
    }

    @Override
    public final void onClick(View view) {
        SimpleDraweeView clickedView = holder.image;

        boolean isPreviewVisible = adapter.previewView != null && adapter.previewView.getVisibility() == View.VISIBLE;
        if (isPreviewVisible) {
            adapter.hidePreview();
            return;
        }

        // The tapped image becomes the anchor; once the holder is found below, the whole cell view
        // replaces it.
        adapter.anchorView = clickedView;

        if (adapter.previewView == null) {
            return;
        }
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) adapter.recyclerView.getLayoutParams();
        int leftMargin = layoutParams.leftMargin;
        int rightMargin = layoutParams.rightMargin;
        int parentWidth = adapter.recyclerView.getWidth();
        int parentHeight = adapter.recyclerView.getHeight();

        // position was captured when the cell was bound; a null holder means the item is no longer
        // laid out, so no preview is shown.
        StickerViewHolder clickedHolder = (StickerViewHolder) adapter.recyclerView.findViewHolderForAdapterPosition(position);
        if (clickedHolder == null) {
            adapter.hidePreview();
            return;
        } else {
            adapter.anchorView = clickedHolder.itemView;

            // Centres the preview over the tapped sticker, kept inside the list bounds
            float anchorViewCenterX = leftMargin + adapter.anchorView.getX() + (adapter.anchorView.getWidth() / 2f);
            // Example: leftMargin 16, cell x 100 and width 80 give a centre x of 156; a 200 px
            // preview then starts at 56, and in a 200 px list with a right margin of 16 the
            // overflow 56 + 200 - 200 - 16 = 40 moves it to 16.
            float anchorViewCenterY = adapter.anchorView.getY() + (adapter.anchorView.getHeight()) / 2f;

            adapter.offsetX = anchorViewCenterX - ((float) adapter.previewView.getWidth() / 2f);
            adapter.offsetY = anchorViewCenterY - ((float) adapter.previewView.getHeight() / 2f);

            // Clamping at 0 comes before the overflow pull-back, so the right and bottom edges
            // have the last say.
            adapter.offsetX = Math.max(adapter.offsetX, 0);
            adapter.offsetY = Math.max(adapter.offsetY, 0);

            float xOverflow = Math.max((adapter.offsetX + adapter.previewView.getWidth()) - parentWidth - rightMargin, 0);
            float yOverflow = Math.max((adapter.offsetY + adapter.previewView.getHeight()) - parentHeight, 0);

            adapter.offsetX -= xOverflow;
            adapter.offsetY -= yOverflow;

            adapter.previewView.setX(adapter.offsetX);
            adapter.previewView.setY(adapter.offsetY);
        }

        StickerPack pack = adapter.pack;
        // URL built from the pack id and the image name at this position; auto-play lets animated
        // stickers move.
        Uri uri = Uri.parse(StickerUrlBuilder.buildStickerUrl(pack.identifier, pack.getStickers().get(position).imageName));
        PipelineDraweeControllerBuilder builder = Fresco.newDraweeControllerBuilder().setUri(uri);
        builder.setAutoPlayAnimations(true);
        DraweeController controller = builder.build();
        // The placeholder shows until the controller's image loads.
        adapter.previewView.setImageResource(adapter.placeholderRes);
        adapter.previewView.setController(controller);
        adapter.previewView.setVisibility(View.VISIBLE);
        // The list is dimmed to 20% while the preview shows, and hidePreview sets it back to 1.
        // Tapping the preview hands over to SendStickerClickHandler.
        adapter.recyclerView.setAlpha(0.2f);
        adapter.previewView.setOnClickListener(new SendStickerClickHandler(adapter));
    }
}
