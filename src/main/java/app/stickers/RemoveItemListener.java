/*
 * Handles the positive button of the remove-download dialog. It deletes the pack at a fixed list
 * position from PackRepository and from the adapter's list.
 */
package app.stickers;

import android.content.DialogInterface;

import app.repository.PackRepository;

public final class RemoveItemListener implements DialogInterface.OnClickListener {
    public final StickerPackListAdapter adapter;
    public final int position;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Delete the downloaded pack, then drop its row from the list
        PackRepository.getInstance().remove(adapter.items.get(position).getId());
        adapter.items.remove(position);
        adapter.notifyItemRangeRemoved(position, 1);
        int size = adapter.items.size();
        // Rows after the removed one have each moved up one place, so they are rebound and their
        // holders pick up their new positions.
        adapter.notifyItemRangeChanged(position, size);
    }

    public RemoveItemListener(StickerPackListAdapter adapter, int position) {
        super();
        this.adapter = adapter;
        this.position = position;
    }
}
