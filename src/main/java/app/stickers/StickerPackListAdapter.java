/*
 * Feeds a paged list of PageItem rows to a RecyclerView. The row kinds are section rows with their
 * own nested list, inflated pack rows, placeholders, large cards, nested lists and a loading
 * footer. The listener must be a StickerPageFragment.PackDetailsOwner, because its owner fragment
 * receives add-pack actions and next-page requests when the footer is bound. The nested scroll
 * offsets of section rows are saved per row position in scrollStates on recycle and restored on
 * bind. Pack rows can be removed through a confirmation dialog when the adapter is removable.
 */
package app.stickers;

import android.content.Context;
import android.content.Intent;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.samplestickerapp.StickerPackDetailsActivity;
import com.example.samplestickerapp.StickerPackViewHolder;
import com.example.samplestickerapp.StickerPageFragment;

import app.callbacks.StickerPack;
import app.model.PageItem;
import app.sticker.view.LargeCardView;
import app.sticker.view.LoadingView;
import app.sticker.view.NestedListView;
import app.sticker.view.PackSectionView;
import app.sticker.view.PlaceholderView;
import app.util.ItemTypeUtils;

import java.util.List;

import org.sticker.market.R;

public class StickerPackListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public final PackListCallbacks listener;
    public List<PageItem> items;
    /**
     * maxPreviewCount and previewSpacing are passed unchanged to
     * StickerPackViewHolder.bindStickerPack for every pack row.
     */
    public int maxPreviewCount;
    public int previewSpacing;
    /**
     * Nonzero while another page can be loaded; it only controls whether the footer row is
     * counted.
     */
    public long loadMoreKey;
    public final boolean removable;
    /**
     * Maps a row's adapter position to the first visible position of that row's nested list.
     */
    public final SparseIntArray scrollStates;

    public StickerPackListAdapter(PackListCallbacks listener, boolean removable) {
        super();
        this.listener = listener;
        this.removable = removable;
        this.scrollStates = new SparseIntArray();
    }

    @Override
    public int getItemCount() {
        // One extra row for the loading footer while more pages can be fetched
        return this.items == null ? 0 : this.items.size() + (this.loadMoreKey == 0 ? 0 : 1);
    }

    @Override
    public int getItemViewType(int position) {
        if(position < this.items.size()) {
            // With ten items and a nonzero loadMoreKey there are eleven rows. Position 10 equals
            // items.size() and becomes footer type 5, while an item whose looked-up type value is
            // 2 becomes section type 0.
            int itemType = ItemTypeUtils.itemTypeValues()[this.items.get(position).getItemType()];
            switch(itemType) {
                case 2: {
                    return 0;
                }
                case 3: {
                    return 1;
                }
                case 4: {
                    return 2;
                }
                case 5: {
                    return 3;
                }
                case 6: {
                    return 4;
                }
                default: {
                    return 100;
                }
            }
        }
        else if(position == this.items.size()) {
            return 5;
        }

        return 100;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        Context context = parent.getContext();
        switch(viewType) {
            case 0: {
                view = new PackSectionView(context);
                break;
            }
            case 1: {
                // Pack rows return their own StickerPackViewHolder rather than a PackViewHolder,
                // because onBindViewHolder casts to it and fills its fields.
                View itemView = LayoutInflater.from(context).inflate(R.layout.sticker_packs_list_item, parent, false);
                StickerPackViewHolder holder = new StickerPackViewHolder(itemView, context);
                holder.listener = new StickerPackViewHolder.StickerPackActionListener() {
                    @Override
                    public void onPackClicked(PageItem item, StickerPack pack) {
                        Intent intent = StickerPackDetailsActivity.createIntent(context, true, item, null);
                        context.startActivity(intent);
                    }

                    @Override
                    public boolean onPackLongClicked(PageItem item, int position) {
                        StickerPackListAdapter adapter = StickerPackListAdapter.this;
                        if(adapter.removable) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(context);
                            builder.setTitle(R.string.remove_downloaded_title);
                            builder.setMessage(R.string.remove_downloaded_message);
                            // The dialog captures the position the holder was bound with, and
                            // RemoveItemListener removes that index when the user confirms.
                            builder.setPositiveButton(R.string.remove, new RemoveItemListener(adapter, position));
                            builder.setNegativeButton(R.string.cancel, null);
                            builder.show();
                        }

                        // Reports whether the long press was acted on, which is exactly the
                        // removable flag.
                        return StickerPackListAdapter.this.removable;
                    }

                    @Override
                    public void onAddClicked(PageItem item, StickerPack pack) {
                        // This cast requires the listener passed to the constructor to be a
                        // PackDetailsOwner; the loading footer needs the same.
                        StickerPageFragment fragment = ((StickerPageFragment.PackDetailsOwner)StickerPackListAdapter.this.listener).owner;
                        fragment.listener.onStickerPackAction(item, pack);
                    }
                };
                return holder;
            }
            case 2: {
                view = new PlaceholderView(parent);
                break;
            }
            case 3: {
                view = new LargeCardView(context);
                break;
            }
            case 4: {
                view = new NestedListView(context);
                break;
            }
            case 5: {
                view = new LoadingView(context);
                break;
            }
            default: {
                view = new View(context);
                break;
            }
        }

        // Unlike the other adapters, these rows fill the parent's width.
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new PackViewHolder(view);
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        // Remember how far the nested list of this row was scrolled
        if((holder.itemView instanceof PackSectionView)) {
            // The key is the row position, not the item, so a saved offset applies to whichever
            // row later binds at that position.
            int rowPosition = holder.getAdapterPosition();
            LinearLayoutManager layoutManager = (LinearLayoutManager)((PackSectionView)holder.itemView).getRecyclerView().getLayoutManager();
            if(layoutManager != null) {
                // findFirstVisibleItemPosition gives -1 when the nested list has no visible child.
                // That value is stored here and later skipped by the >= 0 check in
                // onBindViewHolder.
                int firstVisible = layoutManager.findFirstVisibleItemPosition();
                this.scrollStates.put(rowPosition, firstVisible);
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch(holder.getItemViewType()) {
            case 0: {
                PackSectionView sectionView = (PackSectionView)holder.itemView;
                sectionView.setItem(this.items.get(position));
                // Rows that were never recycled default to 0, so a reused view's nested list is
                // reset to its start. For example, if row 3 was recycled while showing nested item
                // 7, rebinding row 3 scrolls back to item 7 at zero offset.
                int scrollPosition = this.scrollStates.get(position, 0);
                if(scrollPosition >= 0) {
                    // Restore the nested list's saved scroll position
                    LinearLayoutManager layoutManager = (LinearLayoutManager)sectionView.getRecyclerView().getLayoutManager();
                    if(layoutManager != null) {
                        layoutManager.scrollToPositionWithOffset(scrollPosition, 0);
                    }
                }
                break;
            }
            case 1: {
                StickerPackViewHolder packHolder = (StickerPackViewHolder)holder;
                // These fields are set before bindStickerPack is called. The stored position is
                // what a long press later hands to RemoveItemListener.
                packHolder.listItem = this.items.get(position);
                packHolder.position = position;
                packHolder.packInfo = packHolder.listItem.getStickerItem();
                packHolder.stickerPack = packHolder.packInfo.getStickerPack();
                packHolder.bindStickerPack(this.maxPreviewCount, this.previewSpacing);
                break;
            }
            case 2: {
                ((PlaceholderView)holder.itemView).setItem(this.items.get(position));
                break;
            }
            case 3: {
                ((LargeCardView)holder.itemView).setItem(this.items.get(position));
                break;
            }
            case 4: {
                ((NestedListView)holder.itemView).setItem(this.items.get(position));
                break;
            }
            case 5: {
                // Loading footer became visible: request the next page
                StickerPageFragment fragment = ((StickerPageFragment.PackDetailsOwner)this.listener).owner;
                // No request is made while one is already loading, or when nextPage is 0.
                if((fragment.loading) || fragment.nextPage == 0) {
                    return;
                }

                // The request reuses the fragment's parentPageId and searchQuery, so the next page
                // continues the same listing.
                fragment.loadStickers(fragment.parentPageId, fragment.nextPage, fragment.searchQuery);
                break;
            }
        }
    }

    /**
     * Replaces the list and the paging key but announces only the single row at position as
     * changed. A loadMoreKey of 0 drops the footer from getItemCount.
     */
    public void submitItems(List<PageItem> items, long loadMoreKey, int position) {
        this.items = items;
        this.loadMoreKey = loadMoreKey;
        this.notifyItemRangeChanged(position, 1);
    }

    /**
     * Declares no methods; the adapter casts it to StickerPageFragment.PackDetailsOwner to reach
     * the fragment.
     */
    public interface PackListCallbacks {
    }

    public static class PackViewHolder extends RecyclerView.ViewHolder {
        public PackViewHolder(View itemView) {
            super(itemView);
        }


    }
}
