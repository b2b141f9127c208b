/*
 * Runs one queued UI step, chosen by the constructor that built it. Each constructor sets mode and
 * stores a receiver in target and its data in arg, and run casts both back to those types. Mode 0
 * lays out LaunchActivity for a loaded page, mode 1 opens the details screen for one item, mode 2
 * routes sticker packs to a list or details screen and closes the sending activity, and mode 3
 * reports a job as finished. Modes 0 to 2 touch views, so they must run on the UI thread.
 */
package app.callbacks;

import android.app.job.JobParameters;
import android.content.Intent;
import android.view.View;

import app.model.ItemPage;
import app.model.PageItem;
import app.model.Slider;
import app.stickers.StickerPackPagerAdapter;

import com.example.samplestickerapp.LaunchActivity;
import com.example.samplestickerapp.SendStickerActivity;
import com.example.samplestickerapp.StickerPackDetailsActivity;
import com.example.samplestickerapp.StickerPackListActivity;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService;
import com.google.android.material.tabs.TabLayoutMediator;

import java.util.ArrayList;
import java.util.Map;

public final class ActionRunnable implements Runnable {
    /**
     * target and arg are typed Object so one class can serve four constructors; only mode tells
     * run their real types.
     */
    public final Object target;
    public final int mode;
    public final Object arg;

    @Override
    public void run() {
        // There is no default, but the constructors only ever set modes 0 to 3.
        switch (this.mode) {
            case 0: {
                // show the loaded page: tabs, promotion slider and sticker pager
                LaunchActivity.PagesCallback payload = (LaunchActivity.PagesCallback)this.target;
                ItemPage itemPage = (ItemPage)this.arg;
                LaunchActivity activity = payload.activity;
                // With null regular items the tab and slider setup is skipped, but the app bar,
                // button and pager below are still shown.
                if (itemPage.getRegularItems() != null) {
                    // Tabs are shown only for two or more regular items, e.g. 3 items make them
                    // visible with a divider factor of 3; with one item the tab layout keeps its
                    // current visibility.
                    if (itemPage.getRegularItems().size() > 1) {
                        activity.tabLayout.setVisibility(View.VISIBLE);
                        activity.tabLayout.setDividerFactor(itemPage.getRegularItems().size());
                    }
                    // The slider is set up only for exactly one promoted item; zero or two or more
                    // skip it.
                    if (itemPage.getPromotedItems() != null && itemPage.getPromotedItems().size() == 1) {
                        PageItem item = itemPage.getPromotedItems().get(0);
                        Slider slider = item.getSlider();
                        if (slider != null && slider.getItems() != null) {
                            activity.sliderAdapter.items = item.getSlider().getItems();
                            activity.sliderAdapter.notifyDataSetChanged();
                            // A scroll time of 0 or less leaves auto cycling as it was, while the
                            // new items still show.
                            if (slider.getScrollTime() > 0) {
                                activity.imageSlider.setScrollTimeInSec(slider.getScrollTime());
                                activity.imageSlider.setAutoCycle(true);
                                // restart the slider's auto cycle
                                // Removing pending posts of the slider before re-posting leaves a
                                // single scheduled cycle.
                                activity.imageSlider.startAutoCycle();
                            }
                        }
                        // These run whenever there is one promoted item, even if its slider or
                        // slider items were null.
                        activity.imageSlider.setVisibility(View.VISIBLE);
                        activity.collapsingToolbar.setTitleEnabled(true);
                    }
                }
                activity.appBarLayout.setVisibility(View.VISIBLE);
                activity.floatingButton.setVisibility(View.VISIBLE);
                // A new adapter is built for every loaded page and replaces any earlier one.
                activity.pagerAdapter = new StickerPackPagerAdapter(activity, itemPage);
                activity.pager.setAdapter(activity.pagerAdapter);
                // link the tabs to the pager
                // Attaching twice, or before the pager has an adapter, throws
                // IllegalStateException.
                new TabLayoutMediator(activity.tabLayout, activity.pager, new BackgroundTask(activity)).attach();
                // The progress card is hidden only after the pager and tabs are in place.
                payload.activity.progressCard.setVisibility(View.GONE);
                break;
            }
            case 1: {
                LaunchActivity.PageItemCallback payload = (LaunchActivity.PageItemCallback)this.target;
                PageItem pageItem = (PageItem)this.arg;
                Intent intent = new Intent(payload.activity, StickerPackDetailsActivity.class);
                intent.putExtra("sticker_item", pageItem);
                payload.activity.startActivity(intent);
                // The progress card is hidden after the details activity has been started.
                payload.activity.progressCard.setVisibility(View.GONE);
                break;
            }
            case 2: {
                SendStickerResponseHandler payload = (SendStickerResponseHandler)this.target;
                ArrayList stickerPacks = (ArrayList)this.arg;
                SendStickerActivity activity = payload.activity;
                // Checking for null and for isShowing means dismiss runs only on a dialog that is
                // actually open.
                if (activity.progressDialog != null && activity.progressDialog.isShowing())
                    activity.progressDialog.dismiss();
                Intent intent;
                // More than one pack opens the list screen; otherwise the details screen gets the
                // pack at index 0, so the list must not be empty.
                if (stickerPacks.size() > 1) {
                    intent = new Intent(activity, StickerPackListActivity.class);
                    intent.putParcelableArrayListExtra("sticker_pack_list", stickerPacks);
                } else {
                    intent = StickerPackDetailsActivity.createIntent(activity, false, null, (StickerPack)stickerPacks.get(0));
                }
                // The extra is added on both branches.
                intent.putExtra("dont_show_ad", true);
                activity.startActivity(intent);
                // finish comes first, then overridePendingTransition(0, 0) turns off the
                // transition animation for the switch.
                activity.finish();
                activity.overridePendingTransition(0, 0);
            }
            break;
            case 3: {
                JobInfoSchedulerService payload = (JobInfoSchedulerService)this.target;
                JobParameters jobParameters = (JobParameters)this.arg;
                // Passing false reports the job as done without asking JobScheduler to reschedule
                // it.
                payload.jobFinished(jobParameters, false);
            }
            break;
        }
    }

    /**
     * itemPage is typed Object here, but run casts it to ItemPage.
     */
    public ActionRunnable(LaunchActivity.PagesCallback callback, Object itemPage) {
        this.mode = 0;
        this.target = callback;
        this.arg = itemPage;
    }
    public ActionRunnable(LaunchActivity.PageItemCallback callback, Object pageItem) {
        this.mode = 1;
        this.target = callback;
        this.arg = pageItem;
    }

    public ActionRunnable(SendStickerResponseHandler sendStickerResponseHandler, ArrayList stickerPacks) {
        this.mode = 2;
        this.target = sendStickerResponseHandler;
        this.arg = stickerPacks;
    }
    public ActionRunnable(JobInfoSchedulerService jobService, JobParameters jobParameters) {
        this.mode = 3;
        this.target = jobService;
        this.arg = jobParameters;
    }
}
