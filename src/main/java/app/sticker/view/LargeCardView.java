/*
 * Shows a wide link card. Its image fills the card's width, and its height comes from the aspect
 * ratio through a ConstraintLayout dimension ratio. An optional white title of up to two lines
 * sits over the bottom. setItem loads the image by URL rather than at a computed size, then sets
 * the list margins. A click opens the link's URL or list page through ActionClickListener.
 */
package app.sticker.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;

import app.common.AppUtils;
import app.common.LayoutParamsUtils;
import app.image.ImageLoader;
import app.model.ImageInfo;
import app.model.LinkInfo;
import app.model.PageItem;

public class LargeCardView extends CardView {
    public PageItem item;
    public SimpleDraweeView imageView;
    public TextView titleView;
    public ConstraintLayout contentLayout;
    /**
     * imageWidth holds the MATCH_PARENT constant rather than a dp size.
     */
    public int imageWidth, cornerRadius;
    /**
     * A string because a ConstraintLayout dimension ratio takes text; a single number means width
     * divided by height.
     */
    public String aspectRatio;
    public LinkInfo link;

    @SuppressLint("InflateParams")
    public LargeCardView(Context context) {
        super(context, null);
        contentLayout = new ConstraintLayout(context);
        // The constraint layout fills the card and holds only the image.
        this.addView(contentLayout, LayoutParamsUtils.createFrame(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        imageView = new SimpleDraweeView(context);
        contentLayout.addView(imageView);

        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        titleView.setTypeface(AppUtils.getDefaultTypeface(), Typeface.BOLD);
        titleView.setTextColor(Color.WHITE);
        titleView.setMaxLines(2);
        titleView.setGravity(Gravity.CENTER_VERTICAL);
        titleView.setLines(2);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        // Added to the card itself rather than the constraint layout, so it lies over it and takes
        // frame layout params.
        this.addView(titleView);

        setOnClickListener(new ActionClickListener(this, context));
    }
    public PageItem getItem() {
        return item;
    }
    public void setItem(PageItem item) {
        this.item = item;
        // With a null item or no link, the card keeps the previous item's image, title and click
        // target.
        if (item != null && item.getLink() != null) {
            link = item.getLink();
            ImageInfo image = link.getBigImage();
            imageWidth = ViewGroup.LayoutParams.MATCH_PARENT;
            cornerRadius = image.getRadius() > -1 ? image.getRadius() : 8;
            // An aspect ratio of 0 becomes "2", which makes the image twice as wide as it is tall;
            // 1.5 gives "1.5".
            aspectRatio = image.getAspectRatio() == 0 ? "2" : String.valueOf(image.getAspectRatio());
            // Loaded by URL with the image's fit flag, since the final size is known only after
            // layout.
            ImageLoader.loadUrl(image.getUrl(), imageView, image.isFit());
            this.setRadius(AppUtils.dpToPx(cornerRadius));
            if (!TextUtils.isEmpty(link.getDescription())) {
                titleView.setText(link.getDescription());
                titleView.setVisibility(VISIBLE);
            } else {
                titleView.setVisibility(GONE);
            }
            // Height 0 lets the image height follow the aspect ratio
            ConstraintLayout.LayoutParams imageParams = new ConstraintLayout.LayoutParams(LayoutParamsUtils.toPx(imageWidth), LayoutParamsUtils.toPx(0));
            // Works together with the height of 0 above, so the height is worked out from the
            // width.
            imageParams.dimensionRatio = aspectRatio;
            imageView.setLayoutParams(imageParams);
            // The title spans the full width, with 16 margins at the sides and 8 above and below.
            titleView.setLayoutParams(LayoutParamsUtils.createFrame(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM, 16.0f, 8.0f, 16.0f, 8.0f));
            // The cast needs RecyclerView layout params already set, so setItem must run after the
            // list attaches them.
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) getLayoutParams();
            params.leftMargin = AppUtils.dpToPx(12);
            params.rightMargin = AppUtils.dpToPx(12);
            params.topMargin = AppUtils.dpToPx(8);
            params.bottomMargin = AppUtils.dpToPx(8);
            setLayoutParams(params);
        }
    }
}
