package app.stickers;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.List;

import app.model.ItemPage;
import app.model.PageItem;

import com.example.samplestickerapp.StickerPageFragment;

public class StickerPackPagerAdapter extends FragmentStateAdapter {

    public ItemPage source;
    public List<PageItem> items;

    public StickerPackPagerAdapter(FragmentActivity activity, ItemPage source) {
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

    @Override
    public Fragment createFragment(int position) {
        // One page fragment per regular item, listing the page of its tab. Without regular items
        // the single page shows the loaded page itself.
        if (this.items == null) {
            return StickerPageFragment.newInstance(0, false, false, this.source);
        }
        return StickerPageFragment.newInstance(this.items.get(position).getTab().getPageId(), false, false, null);
    }
}
