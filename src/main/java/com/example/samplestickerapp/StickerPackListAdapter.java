/*
 * Feeds sticker packs to a RecyclerView, one sticker_packs_list_item row per pack. Each new row
 * gets its own PackListActionListener built from this adapter. Each bind hands the row its pack,
 * its position and the adapter's preview settings. The activity can swap packs and then call
 * notifyDataSetChanged.
 */
package com.example.samplestickerapp;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.callbacks.StickerPack;

import java.util.List;

import org.sticker.market.R;

public class StickerPackListAdapter extends RecyclerView.Adapter<StickerPackViewHolder> {

    public interface StickerPackListAdapterListener {
    }

    /**
     * The list activity later casts this back to its own type to reach openPack.
     */
    public final StickerPackListAdapter.StickerPackListAdapterListener listener;
    public List<StickerPack> packs;
    /**
     * Both start at 0. While maxPreviewCount is 0, bindStickerPack shows no preview images.
     */
    public int maxPreviewCount, previewSpacing;

    @Override
    public int getItemCount() {
        // A null list shows no rows instead of throwing.
        if (packs == null) return 0;
        else return packs.size();
    }

    @Override
    public void onBindViewHolder(StickerPackViewHolder holder, int position) {
        StickerPack pack = packs.get(position);
        holder.position = position;
        holder.stickerPack = pack;
        // The pack and position are set first because bindStickerPack reads the pack.
        holder.bindStickerPack(maxPreviewCount, previewSpacing);
    }

    @Override
    public StickerPackViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        View itemView = LayoutInflater.from(context).inflate(R.layout.sticker_packs_list_item, parent, false);
        StickerPackViewHolder viewHolder = new StickerPackViewHolder(itemView, context);
        viewHolder.listener = new PackListActionListener(this, context);
        return viewHolder;
    }

    public StickerPackListAdapter(List<StickerPack> packs, final StickerPackListAdapterListener listener) {
        this.packs = packs;
        this.listener = listener;
    }
}
