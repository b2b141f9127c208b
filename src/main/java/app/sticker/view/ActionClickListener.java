/*
 * Routes a click on one of six card or section views to a new screen. A constructor records which
 * view it was built for, and onClick reads that view's public fields to choose a target. The
 * section header opens a list page by its box page id. The three link cards open an external URL,
 * or else a list page. The two collection views open the pack details screen. When there is no
 * target, nothing starts.
 */
package app.sticker.view;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import app.common.AppUtils;

import com.example.samplestickerapp.ListActivity;
import com.example.samplestickerapp.StickerApplication;
import com.example.samplestickerapp.StickerPackDetailsActivity;

/**
 * Shared click handler for six card and section views. Each constructor fixes type, and onClick
 * casts view back to the matching view class, so each type value must stay paired with its
 * constructor.
 */
public final class ActionClickListener implements View.OnClickListener {
    // Which kind of view the click comes from, set by the constructor used
    public final int type;
    /**
     * Stored as Object so one field serves all six constructors; onClick casts it back using type.
     */
    public final Object view;
    /**
     * The context passed in at construction; a URL link replaces it only inside onClick.
     */
    public final Context context;
    public ActionClickListener(PackSectionView view, Context context) {
        type = 0;
        this.view = view;
        this.context = context;
    }
    public ActionClickListener(PackCardView view, Context context) {
        type = 1;
        this.view = view;
        this.context = context;
    }
    public ActionClickListener(LargeCardView view, Context context) {
        type = 2;
        this.view = view;
        this.context = context;
    }
    public ActionClickListener(BannerCardView view, Context context) {
        type = 3;
        this.view = view;
        this.context = context;
    }
    public ActionClickListener(CollectionCardView view, Context context) {
        type = 4;
        this.view = view;
        this.context = context;
    }
    public ActionClickListener(CollectionBannerView view, Context context) {
        type = 5;
        this.view = view;
        this.context = context;
    }
    @Override
    public void onClick(View v) {
        // A local copy, so the URL branch can switch to the application context without changing
        // the field for later clicks.
        Context context = this.context;
        switch (type) {
            case 0:
                PackSectionView packSectionView = (PackSectionView) view;
                // A page id of 0 means the section has no list page, so the click does nothing.
                if (packSectionView.box.getPageId() != 0) {
                    context.startActivity(ListActivity.createIntent(context, packSectionView.box.getPageId(), packSectionView.box.getTitle()));
                }
                break;
            case 1:
                PackCardView packCardView = (PackCardView) view;
                // A card with no link does nothing. The URL is checked before the page id, so a
                // link with both opens the URL.
                if (packCardView.link != null) {
                    Intent intent = null;
                    if (!TextUtils.isEmpty(packCardView.link.getUrl())) {
                        // The intent is built and started from the application context. That is
                        // not an activity context, so FLAG_ACTIVITY_NEW_TASK is set; setFlags
                        // replaces any flags the intent already had.
                        intent = AppUtils.buildPackageIntent(StickerApplication.appContext, packCardView.link.getPackageName(), packCardView.link.getUrl());
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context = StickerApplication.appContext;
                    } else if (packCardView.link.getPageId() != 0) {
                        // Reached only when the URL is empty, so an empty URL with page id 0
                        // leaves intent null.
                        intent = ListActivity.createIntent(context, packCardView.link.getPageId(), packCardView.link.getPageTitle());
                    }
                    // Neither a URL nor a page id, so nothing is started.
                    if (intent == null) {
                        break;
                    }
                    context.startActivity(intent);
                }
                break;
            case 2:
                LargeCardView largeCardView = (LargeCardView) view;
                // Same rules as the pack card: the URL comes first, then the page id, and
                // otherwise nothing happens.
                if (largeCardView.link != null) {
                    Intent intent = null;
                    if (!TextUtils.isEmpty(largeCardView.link.getUrl())) {
                        intent = AppUtils.buildPackageIntent(StickerApplication.appContext, largeCardView.link.getPackageName(), largeCardView.link.getUrl());
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context = StickerApplication.appContext;
                    } else if (largeCardView.link.getPageId() != 0) {
                        intent = ListActivity.createIntent(context, largeCardView.link.getPageId(), largeCardView.link.getPageTitle());
                    }
                    if (intent == null) {
                        break;
                    }
                    context.startActivity(intent);
                }
                break;
            case 3:
                BannerCardView bannerCardView = (BannerCardView) view;
                // Same rules as the pack card, here for a banner card.
                if (bannerCardView.link != null) {
                    Intent intent = null;
                    if (!TextUtils.isEmpty(bannerCardView.link.getUrl())) {
                        intent = AppUtils.buildPackageIntent(StickerApplication.appContext, bannerCardView.link.getPackageName(), bannerCardView.link.getUrl());
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context = StickerApplication.appContext;
                    } else if (bannerCardView.link.getPageId() != 0) {
                        intent = ListActivity.createIntent(context, bannerCardView.link.getPageId(), bannerCardView.link.getPageTitle());
                    }
                    if (intent == null) {
                        break;
                    }
                    context.startActivity(intent);
                }
                break;
            case 4:
                CollectionCardView collectionCardView = (CollectionCardView) view;
                // Opens the details screen with the whole PageItem stored as pack; the true and
                // null arguments are passed as they stand.
                context.startActivity(StickerPackDetailsActivity.createIntent(context, true, collectionCardView.pack, null));
                break;
            // Handles type 5, the collection banner; the cast relies on the pairing from the
            // constructor.
            default:
                CollectionBannerView collectionBannerView = (CollectionBannerView) view;
                context.startActivity(StickerPackDetailsActivity.createIntent(context, true, collectionBannerView.pack, null));
                break;
        }
    }
}
