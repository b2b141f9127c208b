/*
 * Supplies the pages of an auto image slider from a list of PageItems. Each page is a single
 * SimpleDraweeView, created in onCreateViewHolder and bound in onBindViewHolder, which stores the
 * item in the holder and loads the item's big image. The holder is its own click listener and acts
 * on that stored item when tapped. The list is assigned straight to items by the adapter's owner.
 */
package slider;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.example.samplestickerapp.ListActivity;
import com.example.samplestickerapp.StickerApplication;
import com.example.samplestickerapp.StickerPackDetailsActivity;
import com.facebook.drawee.view.SimpleDraweeView;
import com.smarteist.autoimageslider.SliderViewAdapter;

import java.util.List;

import app.common.AppUtils;
import app.image.ImageLoader;
import app.model.ImageInfo;
import app.model.LinkInfo;
import app.model.PageItem;

/**
 * Pages of the home screen's promoted slider. Each page shows the big image of its item, a sticker
 * item or a link, and a tap opens it as the list cards do: a sticker item opens its details, a link
 * opens its URL or else its list page.
 */
public class ImageSliderAdapter extends SliderViewAdapter<ImageSliderAdapter.SliderHolder> {

    public final Context context;
    /**
     * Not copied; it is set from outside the adapter.
     */
    public List<PageItem> items;

    public ImageSliderAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return this.items == null ? 0 : this.items.size();
    }

    @Override
    public SliderHolder onCreateViewHolder(ViewGroup parent) {
        // The page is only the image view, stretched to fill the slider.
        SimpleDraweeView imageView = new SimpleDraweeView(parent.getContext());
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return new SliderHolder(imageView);
    }

    @Override
    public void onBindViewHolder(SliderHolder holder, int position) {
        // Kept so onClick knows which item this page shows.
        holder.item = this.items.get(position);
        ImageInfo image = null;
        // The sticker item is checked first, so its image wins when an item has both.
        if (holder.item.getStickerItem() != null) {
            image = holder.item.getStickerItem().getBigImage();
        } else if (holder.item.getLink() != null) {
            image = holder.item.getLink().getBigImage();
        }
        // When there is no big image, nothing is loaded for this page.
        if (image != null) {
            // loadUrl decodes at full size, and the image's fit flag picks fit-center or
            // center-crop.
            ImageLoader.loadUrl(image.getUrl(), holder.imageView, image.isFit());
        }
    }

    /**
     * An inner class, so it can reach the adapter's context.
     */
    public class SliderHolder extends SliderViewAdapter.ViewHolder implements View.OnClickListener {
        public final SimpleDraweeView imageView;
        public PageItem item;

        public SliderHolder(SimpleDraweeView imageView) {
            super(imageView);
            this.imageView = imageView;
            // Set once per holder, so it acts on whatever item was bound last.
            imageView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (item.getStickerItem() != null) {
                // No pack is passed; the details screen takes the pack from the item, and true
                // shows its up button.
                context.startActivity(StickerPackDetailsActivity.createIntent(context, true, item, null));
                return;
            }
            LinkInfo link = item.getLink();
            if (link == null) {
                return;
            }
            // As in the list cards, a URL wins over a page id, and the market intent is started
            // from the application context with FLAG_ACTIVITY_NEW_TASK.
            if (!TextUtils.isEmpty(link.getUrl())) {
                // The link's package name and URL go to AppUtils.buildPackageIntent.
                Intent intent = AppUtils.buildPackageIntent(StickerApplication.appContext, link.getPackageName(), link.getUrl());
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                StickerApplication.appContext.startActivity(intent);
            } else if (link.getPageId() != 0) {
                // Page id 0 means no page, so a link with neither a URL nor a page does nothing.
                context.startActivity(ListActivity.createIntent(context, link.getPageId(), link.getPageTitle()));
            }
        }
    }
}
