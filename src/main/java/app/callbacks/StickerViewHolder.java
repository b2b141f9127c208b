/*
 * Holds the SimpleDraweeView with id sticker_preview from one sticker cell, for the adapter and
 * the click listener to use.
 */
package app.callbacks;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;

import org.sticker.market.R;

public class StickerViewHolder extends RecyclerView.ViewHolder {

    public final SimpleDraweeView image;

    public StickerViewHolder(View v) {
        super(v);
        image = (SimpleDraweeView) v.findViewById(R.id.sticker_preview);
    }
}
