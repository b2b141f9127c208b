package app.callbacks;

import android.view.View;

import com.example.samplestickerapp.StickerPackViewHolder;

/**
 * One listener type for a pack row. Action 0 opens the pack, and any other value is the add
 * button.
 */
public final class StickerPackClickListener implements View.OnClickListener {
    public final int action;
    public final StickerPackViewHolder activity;

    public StickerPackClickListener(StickerPackViewHolder activity, int action) {
        this.action = action;
        this.activity = activity;

    }

    @Override
    public final void onClick(final View view) {
        switch (this.action) {
            case 0:
                StickerPackViewHolder holder = this.activity;

                if (holder.listener != null) {
                    holder.listener.onPackClicked(holder.listItem, holder.stickerPack);
                }
                return;
            default:
                StickerPackViewHolder activity = this.activity;

                // Add is ignored for packs already whitelisted, or when no listener is set.
                if (!activity.stickerPack.isWhitelisted() && activity.listener != null) {
                    activity.listener.onAddClicked(activity.listItem, activity.stickerPack);
                }
                return;
        }
    }
}
