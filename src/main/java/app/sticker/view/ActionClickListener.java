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
 * casts item back to the matching view class, so each type value must stay paired with its
 * constructor.
 */
public final class ActionClickListener implements View.OnClickListener {
    // Which kind of view the click comes from, set by the constructor used
    public final int type;
    public final Object item;
    public final Context context;
    public ActionClickListener(PackSectionView item, Context context) {
        type = 0;
        this.item = item;
        this.context = context;
    }
    public ActionClickListener(PackCardView item, Context context) {
        type = 1;
        this.item = item;
        this.context = context;
    }
    public ActionClickListener(LargeCardView item, Context context) {
        type = 2;
        this.item = item;
        this.context = context;
    }
    public ActionClickListener(BannerCardView item, Context context) {
        type = 3;
        this.item = item;
        this.context = context;
    }
    public ActionClickListener(CollectionCardView item, Context context) {
        type = 4;
        this.item = item;
        this.context = context;
    }
    public ActionClickListener(CollectionBannerView item, Context context) {
        type = 5;
        this.item = item;
        this.context = context;
    }
    @Override
    public void onClick(View v) {
        // Copied to a local because the market-link branches swap it for the application context
        // before starting the intent.
        Context context = this.context;
        switch (type) {
            case 0:
                PackSectionView packSectionView = (PackSectionView) item;
                // A page id of 0 means there is no list page to open, so the click does nothing.
                if (packSectionView.pack.getPageId() != 0) {
                    context.startActivity(ListActivity.createIntent(context, packSectionView.pack.getPageId(), packSectionView.pack.getTitle()));
                }
                break;
            case 1:
                PackCardView packCardView = (PackCardView) item;
                if (packCardView.pack != null) {
                    Intent intent = null;
                    // A non-empty URL wins over a page id. The market intent is started from the
                    // application context, which is not an Activity, so FLAG_ACTIVITY_NEW_TASK is
                    // required. setFlags replaces any flags the intent already had.
                    if (!TextUtils.isEmpty(packCardView.pack.getUrl())) {
                        intent = AppUtils.buildPackageIntent(StickerApplication.appContext, packCardView.pack.getPackageName(), packCardView.pack.getUrl());
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context = StickerApplication.appContext;
                    } else if (packCardView.pack.getPageId() != 0) {
                        intent = ListActivity.createIntent(context, packCardView.pack.getPageId(), packCardView.pack.getPageTitle());
                    }
                    // Neither a URL nor a page id: there is nothing to start.
                    if (intent == null) {
                        break;
                    }
                    context.startActivity(intent);
                }
                break;
            case 2:
                LargeCardView largeCardView = (LargeCardView) item;
                if (largeCardView.pack != null) {
                    Intent intent = null;
                    if (!TextUtils.isEmpty(largeCardView.pack.getUrl())) {
                        intent = AppUtils.buildPackageIntent(StickerApplication.appContext, largeCardView.pack.getPackageName(), largeCardView.pack.getUrl());
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context = StickerApplication.appContext;
                    } else if (largeCardView.pack.getPageId() != 0) {
                        intent = ListActivity.createIntent(context, largeCardView.pack.getPageId(), largeCardView.pack.getPageTitle());
                    }
                    if (intent == null) {
                        break;
                    }
                    context.startActivity(intent);
                }
                break;
            case 3:
                BannerCardView bannerCardView = (BannerCardView) item;
                if (bannerCardView.pack != null) {
                    Intent intent = null;
                    if (!TextUtils.isEmpty(bannerCardView.pack.getUrl())) {
                        intent = AppUtils.buildPackageIntent(StickerApplication.appContext, bannerCardView.pack.getPackageName(), bannerCardView.pack.getUrl());
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context = StickerApplication.appContext;
                    } else if (bannerCardView.pack.getPageId() != 0) {
                        intent = ListActivity.createIntent(context, bannerCardView.pack.getPageId(), bannerCardView.pack.getPageTitle());
                    }
                    if (intent == null) {
                        break;
                    }
                    context.startActivity(intent);
                }
                break;
            // Collection cards open the details screen with the whole PageItem held in pack.
            case 4:
                CollectionCardView collectionCardView = (CollectionCardView) item;
                context.startActivity(StickerPackDetailsActivity.createIntent(context, true, collectionCardView.pack, null));
                break;
            // Constructors only set 0 to 5, so default is reached only for type 5.
            default:
                CollectionBannerView collectionBannerView = (CollectionBannerView) item;
                context.startActivity(StickerPackDetailsActivity.createIntent(context, true, collectionBannerView.pack, null));
                break;
        }
    }
}
