package app.stickers;

import androidx.fragment.app.o_2;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.List;

import app.model.ItemPage;
import app.model.PageItem;

public class StickerPackPagerAdapter extends FragmentStateAdapter {

    public ItemPage source;
    public List<PageItem> items;

    public StickerPackPagerAdapter(o_2 activity, ItemPage source) {
        super(activity);
        this.items = source.getRegularItems();
        // source is kept only when the page has no regular items. In that case exactly one page is
        // shown.
        if(this.items == null) {
            this.source = source;
        }
    }

    @Override
    public int getItemCount() {
        // A null list still yields one page.
        return this.items == null ? 1 : this.items.size();
    }
}
