/*
 * Shows a list of PageItem objects in a RecyclerView as banner views. Items whose type value is 3
 * become CollectionBannerView rows (view type 0), value 5 becomes BannerCardView (view type 1),
 * and every other value becomes a plain, unbound View (view type 10). The view type chosen in
 * getItemViewType drives both the view built in onCreateViewHolder and the cast in
 * onBindViewHolder, so the three switches must stay in step.
 */
package app.stickers;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.model.PageItem;
import app.sticker.view.BannerCardView;
import app.sticker.view.CollectionBannerView;
import app.util.ItemTypeUtils;

public class StickerItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public List<PageItem> items;

    public StickerItemAdapter(List<PageItem> items) {
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return this.items == null ? 0 : this.items.size();
    }

    @Override
    public int getItemViewType(int position) {
        if(position < this.items.size()) {
            // getItemType() indexes the array from ItemTypeUtils.itemTypeValues(), and only the
            // value stored there is matched below.
            int itemType = ItemTypeUtils.itemTypeValues()[this.items.get(position).getItemType()];
            switch(itemType) {
                case 3: {
                    return 0;
                }
                case 5: {
                    return 1;
                }
                default: {
                    return 10;
                }
            }
        }

        return 10;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        Context context = parent.getContext();
        switch(viewType) {
            case 0: {
                view = new CollectionBannerView(context);
                break;
            }
            case 1: {
                view = new BannerCardView(context);
                break;
            }
            default: {
                view = new View(context);
                break;
            }
        }

        // Both banner kinds and the fallback view size to their content.
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new StickerItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // View type 10 has no case, so fallback rows are left empty.
        switch(holder.getItemViewType()) {
            case 0: {
                ((CollectionBannerView)holder.itemView).setItem(this.items.get(position));
                break;
            }
            case 1: {
                ((BannerCardView)holder.itemView).setItem(this.items.get(position));
                break;
            }
        }
    }

    public static class StickerItemViewHolder extends RecyclerView.ViewHolder {
        public StickerItemViewHolder(View itemView) {
            super(itemView);
        }


    }
}
