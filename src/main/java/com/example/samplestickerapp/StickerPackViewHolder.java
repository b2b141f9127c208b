/*
 * Holds one sticker pack row and fills it from the pack and an optional StickerItem. The
 * constructor finds the views and attaches click and long-click listeners that receive this
 * holder, for both the row and the add button. The adapter then sets stickerPack, position and
 * listener before bindStickerPack draws the title, size, previews, download line and add button
 * state.
 */
package com.example.samplestickerapp;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;

import app.callbacks.StickerPack;
import app.callbacks.StickerPackClickListener;
import app.callbacks.StickerPackLongClickListener;
import app.callbacks.StickerUrlBuilder;

import app.common.AppUtils;

import app.image.ImageLoader;

import app.model.PageItem;
import app.model.StickerItem;

import org.sticker.market.R;

public class StickerPackViewHolder extends RecyclerView.ViewHolder {
    public final TextView titleView;
    public final TextView publisherView;
    public final ImageView downloadIcon;
    public final TextView fileSizeView;
    public final ImageView addButton;
    public final LinearLayout imageList;
    public final ImageView animationIndicator;
    public final TextView dotView;
    public StickerPack stickerPack;
    public StickerItem packInfo;
    public int position;
    public Context context;
    public StickerPackActionListener listener;
    public PageItem listItem;


    /**
     * maxPreviewCount caps how many preview images are shown. previewSpacing sets the space each
     * image takes, including its margins.
     */
    public final void bindStickerPack(int maxPreviewCount, int previewSpacing) {
        // The publisher text, its icon and the dot show only when packInfo has a non-empty
        // getDownloaded value; a null packInfo hides all three.
        if (packInfo != null && !TextUtils.isEmpty(packInfo.getDownloaded())) {
            publisherView.setText(packInfo.getDownloaded());
            publisherView.setVisibility(View.VISIBLE);
            downloadIcon.setVisibility(View.VISIBLE);
            dotView.setVisibility(View.VISIBLE);
        } else {
            publisherView.setVisibility(View.GONE);
            downloadIcon.setVisibility(View.GONE);
            dotView.setVisibility(View.GONE);
        }
        fileSizeView.setText(AppUtils.formatFileSize(stickerPack.getTotalSize()));
        titleView.setText(stickerPack.name);
        // Old previews are removed first, because a recycled holder still has the images of the
        // pack it showed before.
        imageList.removeAllViews();
        // This is the smaller of maxPreviewCount and the pack's sticker count. For example, 5 and
        // 30 stickers gives 5 images.
        int stickersNumber = Math.min(maxPreviewCount, stickerPack.getStickers().size());
        for (int i = 0; i < stickersNumber; i++) {
            SimpleDraweeView image = (SimpleDraweeView) LayoutInflater.from(context).inflate(R.layout.sticker_packs_list_image_item, imageList, false);
            // Each preview is loaded at 50dp square in pixels, whatever previewSpacing is.
            int size = AppUtils.dpToPx(50);
            ImageLoader.loadImage(size, size, StickerUrlBuilder.buildStickerUrl(stickerPack.identifier, stickerPack.getStickers().get(i).imageName), image, false);
            ViewGroup.LayoutParams layoutParams = image.getLayoutParams();
            // The cast needs LinearLayout.LayoutParams, which is what inflating against imageList,
            // a LinearLayout, with attach set to false produces.
            LinearLayout.LayoutParams marginLayoutParams = (LinearLayout.LayoutParams) layoutParams;
            int leftMargin = marginLayoutParams.leftMargin;
            int rightMargin = marginLayoutParams.rightMargin;
            // Example: previewSpacing 120 with margins of 10 and 10 gives 100, so each side gets
            // 50 more and the margins become 60 and 60. With 0 or less, the inflated margins are
            // kept.
            int extraSpace = previewSpacing - leftMargin - rightMargin;
            if (extraSpace > 0) {
                // Spread the remaining space evenly on both sides of the image
                int halfMargin = extraSpace / 2;
                marginLayoutParams.setMargins(leftMargin + halfMargin, marginLayoutParams.topMargin, rightMargin + halfMargin, marginLayoutParams.bottomMargin);
                image.setLayoutParams(marginLayoutParams);
            }
            imageList.addView(image);
        }
        animationIndicator.setVisibility(stickerPack.animatedStickerPack ? View.VISIBLE : View.GONE);
        // A whitelisted pack shows the added icon, and the button stops taking clicks and loses
        // its ripple background. Otherwise the add icon and the theme's selectable background are
        // set again, which a recycled holder needs after it has shown a whitelisted pack.
        if (stickerPack.isWhitelisted()) {
            addButton.setImageResource(R.drawable.sticker_3rdparty_added);
            addButton.setClickable(false);
            addButton.setBackground(null);
        } else {
            addButton.setImageResource(R.drawable.sticker_3rdparty_add);
            TypedValue outValue = new TypedValue();
            addButton.getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground, outValue, true);
            addButton.setClickable(true);
            addButton.setBackgroundResource(outValue.resourceId);
        }
    }

    public StickerPackViewHolder(View view, Context context) {
        super(view);
        this.context = context;
        titleView = view.findViewById(R.id.sticker_pack_title);
        publisherView = view.findViewById(R.id.sticker_pack_publisher);
        downloadIcon = view.findViewById(R.id.download_icon);
        fileSizeView = view.findViewById(R.id.sticker_pack_filesize);
        addButton = view.findViewById(R.id.add_button_on_list);
        imageList = view.findViewById(R.id.sticker_packs_list_item_image_list);
        animationIndicator = view.findViewById(R.id.sticker_pack_animation_indicator);
        dotView = view.findViewById(R.id.sticker_pack_list_item_dot);

        // Focusable so that the row can be reached by keyboard or D-pad.
        view.setFocusable(true);

        // Resolves the theme's selectableItemBackground to a drawable resource id for the row's
        // touch feedback.
        final TypedValue outValue = new TypedValue();
        context.getTheme().resolveAttribute(android.R.attr.selectableItemBackground, outValue, true);
        view.setBackgroundResource(outValue.resourceId);
        // The row and the add button use the same listener class, told apart by the second
        // argument.
        view.setOnClickListener(new StickerPackClickListener(this, 0));
        view.setOnLongClickListener(new StickerPackLongClickListener(this));
        addButton.setOnClickListener(new StickerPackClickListener(this, 1));
    }

    /**
     * The actions a row reports to its listener, each with the item and either the pack or the
     * position involved.
     */
    public interface StickerPackActionListener {
        void onAddClicked(PageItem item, StickerPack stickerPack);

        void onPackClicked(PageItem item, StickerPack stickerPack);

        boolean onPackLongClicked(PageItem pageItem, int position);
    }

}
