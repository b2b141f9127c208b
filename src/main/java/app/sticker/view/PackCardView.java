/*
 * Shows a pack tile as a vertical stack: a rounded card holding a link's image, with a two-line
 * centred description below it. setItem sizes the card in dp from the image info and loads the
 * image at that size in pixels. A click opens the link's URL or list page through
 * ActionClickListener.
 */
package app.sticker.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.facebook.drawee.view.SimpleDraweeView;

import app.common.AppUtils;
import app.common.LayoutParamsUtils;
import app.image.ImageLoader;
import app.model.ImageInfo;
import app.model.LinkInfo;
import app.model.PageItem;

import org.sticker.market.R;

public class PackCardView extends LinearLayout {
    public PageItem item;
    public CardView card;
    public SimpleDraweeView imageView;
    public TextView nameView;
    public int width, height, cornerRadius;
    /**
     * Read by the click listener. It is not cleared when a later item has no link, so the old
     * target stays.
     */
    public LinkInfo link;

    @SuppressLint("InflateParams")
    public PackCardView(Context context) {
        super(context);

        card = new CardView(context, null);
        this.addView(card);

        imageView = new SimpleDraweeView(context);
        // The image fills the card, so the card's layout params set its size.
        card.addView(imageView, LayoutParamsUtils.createFrame(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        nameView = new TextView(context);
        nameView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        nameView.setTypeface(AppUtils.getDefaultTypeface());
        nameView.setTextColor(getResources().getColor(R.color.itemBoxNameColor));
        nameView.setMaxLines(2);
        nameView.setGravity(Gravity.CENTER);
        // A fixed two lines keep tiles in a row the same height.
        nameView.setLines(2);
        nameView.setEllipsize(TextUtils.TruncateAt.END);
        this.addView(nameView);

        this.setOrientation(LinearLayout.VERTICAL);
        this.setFocusable(true);
        TypedValue value = new TypedValue();
        // The resolved selectable background gives the whole tile touch feedback.
        getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground, value, true);
        setBackgroundResource(value.resourceId);
        setOnClickListener(new ActionClickListener(this, context));
    }
    public PageItem getItem() {
        return item;
    }
    public void setItem(PageItem item) {
        this.item = item;
        // With a null item or no link, the tile keeps the previous item's content.
        if (item != null && item.getLink() != null) {
            link = item.getLink();
            ImageInfo image = link.getImage();
            // Default height is 96. Width is ratio × height, truncated: ratio 1.5 with height 96
            // gives 144, and ratio 0 gives a square.
            height = image.getHeight() != 0 ? image.getHeight() : 96;
            width = image.getAspectRatio() != 0 ? (int) (image.getAspectRatio() * height) : height;
            // Any radius of -1 or less falls back to 8 dp; 0 is kept.
            cornerRadius = image.getRadius() > -1 ? image.getRadius() : 8;
            ImageLoader.loadImage(AppUtils.dpToPx(width), AppUtils.dpToPx(height), image, imageView);
            card.setRadius(AppUtils.dpToPx(cornerRadius));
            // Set without an empty check, so the name view is never hidden.
            nameView.setText(link.getDescription());
            // The card gets the computed width and height, centred at the top.
            card.setLayoutParams(LayoutParamsUtils.createLinearParams(width, height, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 6, 4, 6, 2));
            nameView.setLayoutParams(LayoutParamsUtils.createLinearParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 6, 2, 6, 4));
        }
    }
}
