/*
 * Passes a long press on a pack row to the holder's listener, along with the row item and its
 * position.
 */
package app.callbacks;

import android.view.View;

import com.example.samplestickerapp.StickerPackViewHolder;

public final class StickerPackLongClickListener implements View.OnLongClickListener {
    public final StickerPackViewHolder holder;

    public StickerPackLongClickListener(StickerPackViewHolder holder) {
        this.holder = holder;

    }

    @Override
    public final boolean onLongClick(View view) {
        boolean retValue;

        if (holder.listener != null) {
            retValue = holder.listener.onPackLongClicked(holder.listItem, holder.position);
        } else {
            // Returning false when there is no listener leaves the press unconsumed.
            retValue = false;
        }
        return retValue;
    }

}
