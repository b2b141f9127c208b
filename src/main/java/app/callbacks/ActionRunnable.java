package app.callbacks;

import android.app.job.JobParameters;
import android.content.Intent;
import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

import app.model.ItemPage;
import app.model.PageItem;
import app.model.Slider;
import app.stickers.StickerPackPagerAdapter;

import com.example.samplestickerapp.LaunchActivity;
import com.example.samplestickerapp.SendStickerActivity;
import com.example.samplestickerapp.StickerPackDetailsActivity;
import com.example.samplestickerapp.StickerPackListActivity;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService;
import com.smarteist.autoimageslider.SliderView;

import java.util.ArrayList;
import java.util.Map;

/**
 * The constructor chosen fixes mode, and run casts target and arg to that constructor's parameter
 * types. A mismatch throws ClassCastException when run executes.
 */
public final class ActionRunnable implements Runnable {
    public final Object target;
    public final int mode;
    public final Object arg;

    @Override
    public void run() {
        switch (this.mode) {
            case 0: {
                // show the loaded page: tabs, promotion slider and sticker pager
                LaunchActivity.PagesCallback payload = (LaunchActivity.PagesCallback)this.target;
                ItemPage itemPage = (ItemPage)this.arg;
                LaunchActivity activity = payload.activity;
                // Without regular items, the tabs and slider are left untouched, but the pager is
                // still set up below.
                if (itemPage.getRegularItems() != null) {
                    // Tabs show only with two or more regular items. The divider factor is the
                    // item count, so 3 items give 3.
                    if (itemPage.getRegularItems().size() > 1) {
                        activity.tabLayout.setVisibility(View.VISIBLE);
                        activity.tabLayout.setDividerFactor(itemPage.getRegularItems().size());
                    }
                    // The slider is filled only when there is exactly one promoted item. With
                    // zero, or with two or more, it is left untouched.
                    if (itemPage.getPromotedItems() != null && itemPage.getPromotedItems().size() == 1) {
                        PageItem item = (PageItem) itemPage.getPromotedItems().get(0);
                        Slider slider = item.getSlider();
                        if (slider != null && slider.getItems() != null) {
                            activity.sliderAdapter.items = item.getSlider().getItems();
                            activity.sliderAdapter.notifyDataSetChanged();
                            // Auto-cycling is set only for a positive scroll time, given in
                            // seconds.
                            if (slider.getScrollTime() > 0) {
                                activity.imageSlider.setScrollTimeInSec(slider.getScrollTime());
                                activity.imageSlider.setAutoCycle(true);
                                // restart the slider's auto cycle
                                SliderView imageSlider = activity.imageSlider;
                                // Removing pending posts of the slider before re-posting leaves a
                                // single scheduled cycle.
                                imageSlider.j.removeCallbacks(imageSlider);
                                imageSlider.j.postDelayed(imageSlider, imageSlider.n);
                            }
                        }
                        activity.imageSlider.setVisibility(View.VISIBLE);
                        activity.collapsingToolbar.setTitleEnabled(true);
                    }
                }
                activity.appBarLayout.setVisibility(View.VISIBLE);
                activity.floatingButton.setVisibility(View.VISIBLE);
                // A new adapter is built for each loaded page. The mediator below must be attached
                // after setAdapter.
                activity.pagerAdapter = new StickerPackPagerAdapter(activity, itemPage);
                activity.pager.setAdapter(activity.pagerAdapter);
                // link the tabs to the pager
                n6.d_2 tabLayout = activity.tabLayout;
                ViewPager2 pager = activity.pager;
                n6.f_2 tabLayoutMediator = new n6.f_2(tabLayout, pager, new BackgroundTask(activity));
                // Attaching twice, or before the pager has an adapter, throws
                // IllegalStateException.
                if (tabLayoutMediator.e) {
                    throw new IllegalStateException("TabLayoutMediator is already attached");
                }
                if ((tabLayoutMediator.d = pager.getAdapter()) == null) {
                    throw new IllegalStateException("TabLayoutMediator attached before ViewPager2 has an adapter");
                }
                tabLayoutMediator.e = true;
                n6.f_2.c_2 pageChangeCallback = new n6.f_2.c_2(tabLayout);
                pager.l.a.add(pageChangeCallback);
                n6.f_2.d_2 tabSelectedListener = new n6.f_2.d_2(pager, true);
                // The listener is added only if an equal one is not already in the list.
                if (!tabLayout.P.contains(tabSelectedListener)) {
                    tabLayout.P.add(tabSelectedListener);
                }
                n6.f_2.a_2 adapterObserver = tabLayoutMediator.new a_2();
                tabLayoutMediator.d.j.registerObserver(adapterObserver);
                tabLayoutMediator.a();
                tabLayout.m(pager.getCurrentItem(), 0F, true, true);
                // The progress card is hidden only after the pager and tabs are wired.
                payload.activity.progressCard.setVisibility(View.GONE);
                break;
            }
            case 1: {
                LaunchActivity.PageItemCallback payload = (LaunchActivity.PageItemCallback)this.target;
                PageItem pageItem = (PageItem)this.arg;
                Intent intent = new Intent(payload.activity, StickerPackDetailsActivity.class);
                intent.putExtra("sticker_item", pageItem);
                payload.activity.startActivity(intent);
                payload.activity.progressCard.setVisibility(View.GONE);
                break;
            }
            case 2: {
                SendStickerResponseHandler payload = (SendStickerResponseHandler)this.target;
                ArrayList stickerPacks = (ArrayList)this.arg;
                SendStickerActivity activity = payload.activity;
                // The dialog is dismissed only if it exists and is showing.
                if (activity.progressDialog != null && activity.progressDialog.isShowing())
                    activity.progressDialog.dismiss();
                Intent intent;
                // More than one pack opens the list. Otherwise the first pack opens directly, so
                // an empty list throws IndexOutOfBoundsException at get(0).
                if (stickerPacks.size() > 1) {
                    intent = new Intent(activity, StickerPackListActivity.class);
                    intent.putParcelableArrayListExtra("sticker_pack_list", stickerPacks);
                } else {
                    intent = StickerPackDetailsActivity.createIntent(activity, false, null, (StickerPack)stickerPacks.get(0));
                }
                intent.putExtra("dont_show_ad", true);
                activity.startActivity(intent);
                // overridePendingTransition(0, 0) right after finish closes this screen without an
                // animation.
                activity.finish();
                activity.overridePendingTransition(0, 0);
            }
            break;
            case 3: {
                JobInfoSchedulerService payload = (JobInfoSchedulerService)this.target;
                JobParameters jobParameters = (JobParameters)this.arg;
                // Passing false tells the job scheduler the job does not need rescheduling.
                payload.jobFinished(jobParameters, false);
            }
            break;
            case 4: {
                v6.r_2 provider = (v6.r_2)this.target;
                s7.b_2 value = (s7.b_2)this.arg;
                // A second call finds provider.b changed and throws. Inside the lock, the pending
                // handler is taken and the value is stored in one step.
                if (provider.b != v6.r_2.d)
                    throw new IllegalStateException("provide() can be called only once.");
                s7.a_2.a_3 handler;
                synchronized (provider) {
                    handler = provider.a;
                    provider.a = null;
                    provider.b = value;
                }
                // The handler is called after the lock is released, so it never runs while holding
                // the provider's lock.
                handler.c(value);
            }
            break;
            case 5: {
                v6.p_2 payload = (v6.p_2)this.target;
                final s7.b_2 value = (s7.b_2)this.arg;
                // While payload.b is null the value is queued. Once payload.b is set, get() is
                // called under the lock and its result is added directly.
                synchronized (payload) {
                    if (payload.b == null) {
                        payload.a.add(value);
                    } else {
                        payload.b.add(value.get());
                    }
                }
            }
            break;
            default: {
                Map.Entry entry = (Map.Entry)this.target;
                p7.a_2 msg = (p7.a_2)this.arg;
                ((p7.b_2)entry.getKey()).a(msg);
            }
            break;
        }
    }

    public ActionRunnable(LaunchActivity.PagesCallback memoryAllocator, Object object) {
        this.mode = 0;
        this.target = memoryAllocator;
        this.arg = object;
    }
    public ActionRunnable(LaunchActivity.PageItemCallback callback, Object object) {
        this.mode = 1;
        this.target = callback;
        this.arg = object;
    }

    public ActionRunnable(SendStickerResponseHandler sendStickerResponseHandler, ArrayList arrayList) {
        this.mode = 2;
        this.target = sendStickerResponseHandler;
        this.arg = arrayList;
    }
    public ActionRunnable(JobInfoSchedulerService taskScheduler, JobParameters jobParameters) {
        this.mode = 3;
        this.target = taskScheduler;
        this.arg = jobParameters;
    }

    public ActionRunnable(v6.r_2 provider, s7.b_2 value) {
        this.mode = 4;
        this.target = provider;
        this.arg = value;
    }

    public ActionRunnable(v6.p_2 set, s7.b_2 value) {
        this.mode = 5;
        this.target = set;
        this.arg = value;
    }

    public ActionRunnable(Map.Entry entry, p7.a_2 failure) {
        this.mode = 6;
        this.target = entry;
        this.arg = failure;
    }
}
