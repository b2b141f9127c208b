/*
 * Shows a banner card: a link's big image, with an optional white title of up to two lines over
 * its bottom edge. setItem works out a size in dp from the image info, loads the image at that
 * size in pixels, and sets the card's list margins. A click is handled by ActionClickListener,
 * which reads link to open a URL or a list page.
 */
package app.sticker.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;

import app.common.AppUtils;
import app.common.LayoutParamsUtils;
import app.image.ImageLoader;
import app.model.ImageInfo;
import app.model.LinkInfo;
import app.model.PageItem;

public class BannerCardView extends CardView {
    public PageItem item;
    public SimpleDraweeView imageView;
    public TextView titleView;
    /**
     * Kept in dp and converted with dpToPx only where pixels are needed.
     */
    public int width, height, cornerRadius;
    /**
     * Read by the click listener. It is not cleared when a later item has no link, so the old
     * target stays.
     */
    public LinkInfo link;

    @SuppressLint("InflateParams")
    public BannerCardView(Context context) {
        super(context, null);

        imageView = new SimpleDraweeView(context);
        // Added before the title, so the title is drawn on top of the image.
        this.addView(imageView);

        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        titleView.setTypeface(AppUtils.getDefaultTypeface(), Typeface.BOLD);
        titleView.setTextColor(Color.WHITE);
        titleView.setMaxLines(2);
        titleView.setGravity(Gravity.CENTER_VERTICAL);
        // Two fixed lines keep the banner height the same for short and long titles.
        titleView.setLines(2);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        this.addView(titleView);

        setOnClickListener(new ActionClickListener(this, context));
    }
    public PageItem getItem() {
        return item;
    }
    public void setItem(PageItem item) {
        this.item = item;
        // With a null item or no link, the views and fields keep whatever the previous item set.
        if (item != null && item.getLink() != null) {
            link = item.getLink();
            ImageInfo image = link.getBigImage();
            // Default height is 144. Width is ratio × height, or twice the height without a ratio:
            // 144 gives 288.
            height = image.getHeight() != 0 ? image.getHeight() : 144;
            width = image.getAspectRatio() != 0 ? (int) (image.getAspectRatio() * height) : height * 2;
            // Any radius of -1 or less falls back to 8 dp; 0 is kept and gives square corners.
            cornerRadius = image.getRadius() > -1 ? image.getRadius() : 8;
            ImageLoader.loadImage(AppUtils.dpToPx(width), AppUtils.dpToPx(height), image, imageView);
            setRadius(AppUtils.dpToPx(cornerRadius));
            if (!TextUtils.isEmpty(link.getDescription())) {
                titleView.setText(link.getDescription());
                titleView.setVisibility(VISIBLE);
            } else {
                titleView.setVisibility(GONE);
            }
            imageView.setLayoutParams(LayoutParamsUtils.createFrame(width, height));
            // The title is 32 narrower than the image, which matches its 16 left and right
            // margins; for a 288-wide image it gets 256.
            titleView.setLayoutParams(LayoutParamsUtils.createFrame(width - 32, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM, 16.0f, 8.0f, 16.0f, 8.0f));
            // The cast needs the card to already hold RecyclerView layout params, so setItem must
            // run after the list has attached them.
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) getLayoutParams();
            params.leftMargin = AppUtils.dpToPx(8);
            params.rightMargin = AppUtils.dpToPx(8);
            params.topMargin = AppUtils.dpToPx(8);
            params.bottomMargin = AppUtils.dpToPx(8);
            setLayoutParams(params);
        }
    }
}
