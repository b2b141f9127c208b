/*
 * Routes the three actions of a sticker pack row: an add tap goes to the list activity's openPack,
 * a pack tap opens that pack's details screen, and a long press is left unhandled.
 */
package com.example.samplestickerapp;

import android.content.Context;
import android.content.Intent;

import app.callbacks.StickerPack;

import app.model.PageItem;

public class PackListActionListener implements StickerPackViewHolder.StickerPackActionListener {

    public final StickerPackListAdapter adapter;
    public final Context context;

    public PackListActionListener(StickerPackListAdapter adapter, Context context) {
        this.adapter = adapter;
        this.context = context;
    }

    /**
     * Requires the adapter's listener to be a StickerPackListActivity, since the cast throws
     * ClassCastException for any other listener.
     */
    @Override
    public void onAddClicked(PageItem pageItem, StickerPack stickerPack) {
        ((StickerPackListActivity) this.adapter.listener).openPack(pageItem, stickerPack);
    }

    @Override
    public void onPackClicked(PageItem pageItem, StickerPack stickerPack) {
        Intent detailsIntent = StickerPackDetailsActivity.createIntent(this.context, true, null, stickerPack);
        this.context.startActivity(detailsIntent);
    }

    @Override
    public boolean onPackLongClicked(PageItem pageItem, int position) {
        return false;
    }
}
