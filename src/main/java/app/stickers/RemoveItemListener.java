package app.stickers;

import android.content.DialogInterface;

import app.storage.DownloadStore;

/**
 * Removes the pack row at the position captured when the confirmation dialog opened.
 */
public final class RemoveItemListener implements DialogInterface.OnClickListener {
    public final StickerPackListAdapter adapter;
    public final int position;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        StickerPackListAdapter adapter = this.adapter;
        int position = this.position;
        // Delete the downloaded pack, then drop its row from the list
        DownloadStore.getInstance().remove(adapter.items.get(position).getId());
        adapter.items.remove(position);
        adapter.j.d(position, 1);
        int size = adapter.items.size();
        adapter.j.c(position, size);
    }

    public RemoveItemListener(StickerPackListAdapter adapter, int position) {
        super();
        this.adapter = adapter;
        this.position = position;
    }
}
