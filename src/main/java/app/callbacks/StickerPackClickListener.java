/*
 * Forwards taps on a pack row to the holder's listener: action 0 opens the pack through
 * onPackClicked, and any other action asks to add it through onAddClicked. Nothing happens when no
 * listener is set.
 */
package app.callbacks;

import android.view.View;

import com.example.samplestickerapp.StickerPackViewHolder;

public final class StickerPackClickListener implements View.OnClickListener {
    public final int action;
    public final StickerPackViewHolder holder;

    public StickerPackClickListener(StickerPackViewHolder holder, int action) {
        this.action = action;
        this.holder = holder;

    }

    @Override
    public final void onClick(final View view) {
        switch (this.action) {
            case 0:
                if (holder.listener != null) {
                    holder.listener.onPackClicked(holder.listItem, holder.stickerPack);
                }
                return;
            default:
                // Packs that are already whitelisted ignore the add tap.
                if (!holder.stickerPack.isWhitelisted() && holder.listener != null) {
                    holder.listener.onAddClicked(holder.listItem, holder.stickerPack);
                }
                return;
        }
    }
}
