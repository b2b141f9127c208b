/*
 * Adapts a list of PageItem objects for a RecyclerView and shows each one as one of three custom
 * card views. getItemViewType turns an item's type into a view type, onCreateViewHolder builds the
 * matching view, and onBindViewHolder casts the holder's view back and hands it the item. Rows
 * whose type matches none of the three cases get view type 10, a bare View that is never bound.
 */
package app.stickers;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.model.PageItem;
import app.sticker.view.CollectionCardView;
import app.sticker.view.EmptyItemView;
import app.sticker.view.PackCardView;
import app.util.ItemTypeUtils;

public class ItemListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public List<PageItem> items;

    public ItemListAdapter(List<PageItem> items) {
        this.items = items;
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so nothing is bound until a list is supplied.
        return this.items == null ? 0 : this.items.size();
    }

    @Override
    public int getItemViewType(int position) {
        if(position < this.items.size()) {
            // The item's getItemType() is an index into the array from
            // ItemTypeUtils.itemTypeValues(), and the value stored there picks the view type. For
            // example, a value of 4 gives view type 1 and so an EmptyItemView.
            int itemType = ItemTypeUtils.itemTypeValues()[this.items.get(position).getItemType()];
            switch(itemType) {
                case 3: {
                    return 0;
                }
                case 4: {
                    return 1;
                }
                case 5: {
                    return 2;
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
                view = new CollectionCardView(context);
                break;
            }
            case 1: {
                view = new EmptyItemView(context);
                break;
            }
            case 2: {
                view = new PackCardView(context);
                break;
            }
            default: {
                view = new View(context);
                break;
            }
        }

        // Every row, including the fallback View, wraps its content in both directions.
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ItemListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Each cast relies on onCreateViewHolder having built the view for the same view type.
        // View type 10 has no case here, so nothing is bound.
        switch(holder.getItemViewType()) {
            case 0: {
                ((CollectionCardView)holder.itemView).setItem(this.items.get(position));
                break;
            }
            case 1: {
                ((EmptyItemView)holder.itemView).setItem(this.items.get(position));
                break;
            }
            case 2: {
                ((PackCardView)holder.itemView).setItem(this.items.get(position));
                break;
            }
        }
    }

    public static class ItemListViewHolder extends RecyclerView.ViewHolder {
        public ItemListViewHolder(View itemView) {
            super(itemView);
        }


    }
}
