/*
 * Drives the home, list, search, downloaded and update screens through their views, as a user
 * would, against a local BackendServer, and checks both what the screens show and which intents
 * they start. Each test builds activities with Robolectric, waits on the main looper through
 * Harness.await, and reads started intents off the application's queue with next. Helpers find
 * visible views by type or by exact text. setUp stores ShowIntro as false and starts the server
 * before any activity exists, and tearDown resets all app statics through Harness.stop. The tall
 * screen qualifier lets all of a page's rows be laid out at once, which the view lookups need.
 */
package com.example.samplestickerapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import app.common.DeviceInfo;
import app.model.DownloadedSticker;
import app.model.PageItem;
import app.model.RequestConfig;
import app.repository.PackRepository;
import app.sticker.view.CollectionBannerView;
import app.sticker.view.CollectionCardView;
import app.sticker.view.LargeCardView;
import app.sticker.view.PackSectionView;
import app.sticker.view.PlaceholderView;
import backend.BackendServer;
import start.Harness;

/** The browsing jobs of the app, run as a user runs them against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp")
public class BrowsingTest {
    private BackendServer server;
    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        prefs = StickerApplication.appContext.getSharedPreferences("ApplicationDeviceSetting", 0);
        // Written before any activity exists, because the screens read it as they start.
        prefs.edit().putBoolean("ShowIntro", false).commit();
        server = Harness.startBackend();
    }

    @After
    public void tearDown() throws Exception {
        Harness.stop();
    }

    @Test
    public void homeShowsTabsSliderAndOnePageListPerTab() throws Exception {
        LaunchActivity home = home();
        assertEquals(View.GONE, home.progressCard.getVisibility());
        assertEquals(View.VISIBLE, home.tabLayout.getVisibility());
        assertEquals(2, home.tabLayout.getTabCount());
        assertEquals("Featured", home.tabLayout.getTabAt(0).getText());
        assertEquals("New", home.tabLayout.getTabAt(1).getText());
        assertEquals(3, home.sliderAdapter.getCount());
        assertEquals(View.VISIBLE, home.imageSlider.getVisibility());
        // Each tab's list shows the page that its tab carries: 10 for the first tab, 11 for the
        // second.
        assertEquals(10, Harness.list(home, 0).parentPageId);
        // Selecting the tab makes the pager create the second fragment, which list then finds.
        home.tabLayout.getTabAt(1).select();
        assertEquals(11, Harness.list(home, 1).parentPageId);
        assertEquals(104, Harness.list(home, 1).pages.get(0).getId());
    }

    @Test
    public void errorsOfferRetryWithoutConnectionOrShowTheErrorSnackbar() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) StickerApplication.appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Saved so the network can be restored once the offline case is done.
        NetworkInfo network = cm.getActiveNetworkInfo();
        // With no active network, the first load fails before any request is sent, and the app
        // shows the no-connection text with a retry button.
        shadowOf(cm).setActiveNetworkInfo(null);
        LaunchActivity home = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        Harness.await(() -> shown(home, "No internet connection") != null);
        assertEquals(View.GONE, home.progressCard.getVisibility());
        assertEquals(View.GONE, home.tabLayout.getVisibility());
        assertEquals(View.GONE, home.imageSlider.getVisibility());
        shadowOf(cm).setActiveNetworkInfo(network);
        // Button is a TextView, so shown finds the retry button by its exact text.
        shown(home, "Try again").performClick();
        Harness.await(() -> home.pagerAdapter != null && home.tabLayout.getTabCount() == 2);

        // a page list that can't refresh offers a retry of the same page
        StickerPageFragment list = Harness.list(home, 0);
        // 7 rows once the footer has loaded the second page.
        Harness.await(() -> list.pages.size() == 7);
        shadowOf(cm).setActiveNetworkInfo(null);
        pull(list.refreshLayout);
        Harness.await(() -> list.snackbar != null && list.snackbar.isShown());
        // The spinner stops when the refresh fails, rather than staying on under the snackbar.
        assertFalse(list.refreshLayout.isRefreshing());
        shadowOf(cm).setActiveNetworkInfo(network);
        PageItem box = list.pages.get(0);
        // The snackbar's action button retries the same page.
        list.snackbar.getView().findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        // A different object in row 0 shows that the page was fetched again rather than kept.
        Harness.await(() -> list.pages.get(0) != box && list.pages.size() == 7);

        // The network stays up but the server is gone, so the failure shows the general error text
        // and not the no-connection text.
        server.stop();
        LaunchActivity again = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        Harness.await(() -> shown(again, "Something went wrong") != null);
        assertNull(shown(again, "No internet connection"));
    }

    @Test
    public void pageListShowsEveryRowKindLoadsNextPageRefreshesAndAdds() throws Exception {
        LaunchActivity home = home();
        StickerPageFragment list = Harness.list(home, 0);
        // the footer row loads the second page, which has no further page
        Harness.await(() -> list.pages.size() == 7);
        assertEquals(7, list.adapter.getItemCount());
        View root = list.recyclerView;
        assertEquals("Popular packs", first(root, PackSectionView.class).titleView.getText().toString());
        assertEquals(3, all(root, CollectionCardView.class).size());
        assertNotNull(shown(root, "Every pack in one list"));
        assertEquals(3, all(root, CollectionBannerView.class).size());
        // The placeholder row is laid out with a height of 0.
        PlaceholderView ad = first(root, PlaceholderView.class);
        assertEquals(0, ad.getLayoutParams().height);
        StickerPackViewHolder cats = (StickerPackViewHolder) list.recyclerView.findViewHolderForAdapterPosition(1);
        assertEquals("Cats", cats.titleView.getText().toString());
        // trim drops the spacing around the size text.
        assertEquals("2KB", cats.fileSizeView.getText().toString().trim());
        assertEquals(3, cats.imageList.getChildCount());
        assertTrue(cats.addButton.isShown());

        // pull to refresh replaces the list with its first page (whose footer loads the second)
        PageItem box = list.pages.get(0);
        pull(list.refreshLayout);
        Harness.await(() -> !list.refreshLayout.isRefreshing() && list.pages.size() == 7);
        // Compared by identity, not equality, because a replaced list holds new objects.
        assertTrue(box != list.pages.get(0));

        // the add button of a row starts adding that pack
        ((StickerPackViewHolder) list.recyclerView.findViewHolderForAdapterPosition(1)).addButton.performClick();
        // pendingPack holds the pack whose add has started; 101 is the item id of that row.
        assertEquals(101, home.pendingPack.getId());
    }

    @Test
    public void clicksOpenListsDetailsAndLinks() throws Exception {
        LaunchActivity home = home();
        StickerPageFragment list = Harness.list(home, 0);
        // A section's header row opens its full list in ListActivity, passing the page id and the
        // title.
        first(list.recyclerView, PackSectionView.class).headerRow.performClick();
        Intent section = next();
        assertEquals(ListActivity.class.getName(), section.getComponent().getClassName());
        assertEquals(20, section.getLongExtra("page_id", 0));
        assertEquals("Popular packs", section.getStringExtra("page_title"));

        first(list.recyclerView, LargeCardView.class).performClick();
        Intent link = next();
        assertEquals(20, link.getLongExtra("page_id", 0));
        assertEquals("All packs", link.getStringExtra("page_title"));
        // Building ListActivity from the same intent shows what that link opens.
        ListActivity opened = Robolectric.buildActivity(ListActivity.class, link).setup().get();
        assertEquals("All packs", opened.getSupportActionBar().getTitle());
        StickerPageFragment page = (StickerPageFragment) opened.fragment;
        // That page has 4 rows.
        Harness.await(() -> page.pages.size() == 4);
        assertNotNull(shown(page.recyclerView, "Food"));
        // two show-progress events, then one hide: no progress dialog is left showing
        EventBus.getDefault().post(new RequestConfig("event_show_progress"));
        EventBus.getDefault().post(new RequestConfig("event_show_progress"));
        EventBus.getDefault().post(new RequestConfig("event_hide_progress"));
        // Checks every dialog that Robolectric recorded, so a second dialog left open by the
        // double show would fail here.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog.isShowing());
        }

        // A collection card opens the details screen of its pack.
        first(list.recyclerView, CollectionCardView.class).performClick();
        Intent details = next();
        assertEquals(StickerPackDetailsActivity.class.getName(), details.getComponent().getClassName());
        // The item travels as a Parcelable PageItem extra.
        assertEquals(101, ((PageItem) details.getParcelableExtra("sticker_item")).getId());

        home.tabLayout.getTabAt(1).select();
        StickerPageFragment second = Harness.list(home, 1);
        // On the second tab the large card carries a URL, so it starts a view intent instead of a
        // list.
        first(second.recyclerView, LargeCardView.class).performClick();
        Intent url = next();
        assertEquals(Intent.ACTION_VIEW, url.getAction());
        assertEquals("https://packs.example/about", url.getDataString());
    }

    @Test
    public void searchShowsMatchesOrTheNoResultText() throws Exception {
        LaunchActivity home = home();
        // The search menu item only starts SearchActivity; the intent is taken with next and the
        // activity is built here.
        shadowOf(home).clickMenuItem(org.sticker.market.R.id.search);
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, next()).setup().get();
        StickerPageFragment list = (StickerPageFragment) search.fragment;
        search(list, "food");
        Harness.await(() -> shown(list.recyclerView, "Food") != null);
        // A two-letter query narrows the list to a single pack.
        search(list, "do");
        Harness.await(() -> list.pages.size() == 1 && shown(list.recyclerView, "Dogs") != null);
        // Dogs' row, recycled from Food's that has no download count, shows its count again
        StickerPackViewHolder dogs = (StickerPackViewHolder) list.recyclerView.findContainingViewHolder(shown(list.recyclerView, "Dogs"));
        // Checked through the holder that now shows Dogs, found from its title view.
        assertEquals(View.VISIBLE, dogs.publisherView.getVisibility());
        assertEquals(View.GONE, list.noResultText.getVisibility());
        search(list, "zebra");
        Harness.await(() -> list.noResultText.getVisibility() == View.VISIBLE);
        // No rows at all; the no-result text is shown instead.
        assertEquals(0, list.adapter.getItemCount());
        assertEquals("No sticker packs found", list.noResultText.getText().toString());
    }

    @Test
    public void drawerOpensDownloadsLanguageAndDarkModeAndFabOpensSendScreen() throws Exception {
        LaunchActivity home = home();
        home.navigationView.getMenu().performIdentifierAction(org.sticker.market.R.id.nav_downloaded, 0);
        assertEquals(DownloadedActivity.class.getName(), next().getComponent().getClassName());

        // The switch writes DarkMode and sets the process-wide default night mode.
        home.darkModeSwitch.performClick();
        assertTrue(prefs.getBoolean("DarkMode", false));
        assertTrue(home.darkModeSwitch.isChecked());
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());

        home.floatingButton.performClick();
        assertEquals(SendStickerActivity.class.getName(), next().getComponent().getClassName());

        home.navigationView.getMenu().performIdentifierAction(org.sticker.market.R.id.nav_language, 0);
        AlertDialog languages = (AlertDialog) ShadowDialog.getLatestDialog();
        // Item 1 of the language list picks fa; the app then finishes home and starts a new
        // LaunchActivity, which next takes.
        languages.getListView().performItemClick(null, 1, 1);
        assertTrue(home.isFinishing());
        LaunchActivity restarted = Robolectric.buildActivity(LaunchActivity.class, next()).setup().get();
        assertEquals("fa", restarted.getResources().getConfiguration().getLocales().get(0).getLanguage());
        // The menu title comes from the fa resources, which shows that the restarted screen loaded
        // them.
        assertEquals("دانلود شده‌ها", restarted.navigationView.getMenu().findItem(org.sticker.market.R.id.nav_downloaded).getTitle().toString());
        assertEquals("fa", prefs.getString("LanguageCode", null));
        // The first ImageButton in the toolbar is its navigation button, which opens the drawer.
        first(restarted.toolbar, android.widget.ImageButton.class).performClick();
        // The drawer slides open only as frames are drawn, so isDrawerOpen is checked after them.
        Harness.drawFrames(restarted);
        assertTrue(restarted.drawerLayout.isDrawerOpen(Gravity.LEFT));
        restarted.navigationView.getMenu().performIdentifierAction(org.sticker.market.R.id.nav_language, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        LaunchActivity english = Robolectric.buildActivity(LaunchActivity.class, next()).setup().get();
        // A left-to-right layout shows that the switch away from fa, a right-to-left language,
        // took effect.
        assertEquals(View.LAYOUT_DIRECTION_LTR, english.getWindow().getDecorView().getLayoutDirection());
    }

    @Test
    public void downloadedListShowsNewestFirstAndRemoves() throws Exception {
        store(101, "Cats");
        store(102, "Dogs");
        store(104, "Food");
        // paused while it loads, the list loads once the screen is back
        List<Runnable> background = new ArrayList<>();
        // AsyncTask background work is collected instead of run, so the list's load stays pending
        // while the screen pauses and resumes.
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        ActivityController<DownloadedActivity> controller = Robolectric.buildActivity(DownloadedActivity.class).setup();
        controller.pause().resume();
        // The executor is restored before the held work runs, so any task that work starts runs
        // normally.
        ShadowPausedAsyncTask.overrideExecutor(null);
        background.forEach(Runnable::run);
        DownloadedActivity downloaded = controller.get();
        StickerPageFragment list = downloaded.pageFragment;
        Harness.await(() -> list.pages.size() == 3);
        // Newest first: 104, stored last, heads the list, and 101 ends it.
        assertEquals(104, list.pages.get(0).getId());
        assertEquals(101, list.pages.get(2).getId());
        assertNotNull(shown(list.recyclerView, "Food"));

        // A long press on row 1, Dogs, asks whether to remove it; the positive button confirms.
        list.recyclerView.findViewHolderForAdapterPosition(1).itemView.performLongClick();
        button((AlertDialog) ShadowDialog.getLatestDialog(), AlertDialog.BUTTON_POSITIVE);
        Harness.await(() -> list.pages.size() == 2);
        // The pack is gone from the database as well as from the list.
        assertNull(PackRepository.getInstance().getDownloadedSticker(102));
        assertNull(shown(list.recyclerView, "Dogs"));

        // its view made again (as on a return from the back stack) shows each pack once
        downloaded.getSupportFragmentManager().beginTransaction().detach(list).commitNow();
        downloaded.getSupportFragmentManager().beginTransaction().attach(list).commitNow();
        // The progress bar hides once the reload is done; the list must then hold 2 entries, not
        // 4.
        Harness.await(() -> list.progressBar.getVisibility() == View.GONE);
        assertEquals(2, list.pages.size());

        // after a rotation, remove all empties the list on the screen
        controller.recreate();
        // recreate builds a new activity and fragment, so the earlier references are stale.
        StickerPageFragment restored = controller.get().pageFragment;
        Harness.await(() -> restored.pages.size() == 2);
        shadowOf(controller.get()).clickMenuItem(org.sticker.market.R.id.remove_all);
        button((AlertDialog) ShadowDialog.getLatestDialog(), AlertDialog.BUTTON_POSITIVE);
        Harness.await(() -> restored.adapter.getItemCount() == 0);
        // The DAO count shows that remove all cleared the database, not only the adapter.
        assertEquals(0, PackRepository.getInstance().downloadedStickerDao.count());
        assertEquals("No sticker packs downloaded yet", shown(restored.getView(), "No sticker packs downloaded yet").getText());
    }

    @Test
    public void backClosesDrawerThenReturnsToFirstTabThenAsksThenLeaves() throws Exception {
        LaunchActivity home = home();
        // The navigation button opens the drawer; frames are drawn so that its slide completes.
        first(home.toolbar, android.widget.ImageButton.class).performClick();
        Harness.drawFrames(home);
        assertTrue(home.drawerLayout.isDrawerOpen(Gravity.LEFT));
        // While the drawer is open, back only closes it.
        home.onBackPressed();
        Harness.drawFrames(home);
        assertFalse(home.drawerLayout.isDrawerOpen(Gravity.LEFT));
        home.tabLayout.getTabAt(1).select();
        assertEquals(1, home.pager.getCurrentItem());
        // On a later tab, back returns to the first tab without leaving.
        home.onBackPressed();
        assertEquals(0, home.pager.getCurrentItem());
        assertFalse(home.isFinishing());
        // On the first tab, the first back only shows the exit prompt, and a second back then
        // finishes.
        home.onBackPressed();
        Harness.await(() -> shown(home, "Press back again to exit") != null);
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void linksAndNotificationsOpenItemsAndListPages() throws Exception {
        // a link opened before the device has a token waits for its registration
        Robolectric.buildActivity(LaunchActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("https://packs.example/103"))).setup();
        // details waits until registration is done and the details intent has been started.
        assertEquals(103, details().getId());
        ActivityController<LaunchActivity> controller = Robolectric.buildActivity(LaunchActivity.class).setup();
        LaunchActivity home = controller.get();
        Harness.await(() -> home.pagerAdapter != null);
        next();
        Robolectric.buildActivity(LaunchActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("https://packs.example/102"))).setup();
        assertEquals(102, details().getId());

        // Notification intents reach the running activity through newIntent, with ids passed as
        // string extras.
        controller.newIntent(new Intent("org.sticker.market.utils.notification.open").putExtra("item_id", "104"));
        assertEquals(104, details().getId());
        controller.newIntent(new Intent("org.sticker.market.utils.notification.open").putExtra("page_id", "20").putExtra("page_title", "All packs"));
        Intent page = next();
        assertEquals(ListActivity.class.getName(), page.getComponent().getClassName());
        // The string page_id 20 is passed on as a long extra.
        assertEquals(20, page.getLongExtra("page_id", 0));
        assertEquals("All packs", page.getStringExtra("page_title"));
    }

    @Test
    public void updateDialogForcedStaysAndLeavesOptionalShowsOnceInSixHours() throws Exception {
        long version = DeviceInfo.getVersionCode();
        // A forced update to a version one above the app's.
        prefs.edit().putBoolean("force_update_enable", true).putLong("force_update_version_code", version + 1).commit();
        LaunchActivity home = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        AlertDialog forced = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Update available", ((TextView) forced.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        // Back does not dismiss the forced dialog.
        forced.onBackPressed();
        assertTrue(forced.isShowing());
        // The negative button closes the screen.
        button(forced, AlertDialog.BUTTON_NEGATIVE);
        assertTrue(home.isFinishing());

        // Written again before the next screen, so that screen starts from the same forced state.
        prefs.edit().putBoolean("force_update_enable", true).putLong("force_update_version_code", version + 1).commit();
        LaunchActivity second = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        button((AlertDialog) ShadowDialog.getLatestDialog(), AlertDialog.BUTTON_POSITIVE);
        assertTrue(second.isFinishing());
        // The positive button starts a view intent; lastStarted drains the queue and keeps the
        // last one.
        assertEquals(Intent.ACTION_VIEW, lastStarted().getAction());

        prefs.edit().putBoolean("force_update_enable", false).putBoolean("update_enable", true).putLong("update_version_code", version + 1).commit();
        Robolectric.buildActivity(LaunchActivity.class).setup();
        Dialog optional = ShadowDialog.getLatestDialog();
        assertTrue(optional.isShowing());
        optional.dismiss();
        prefs.edit().putBoolean("update_enable", true).commit();
        Robolectric.buildActivity(LaunchActivity.class).setup();
        // Within six hours of its last showing no new optional dialog appears, so the latest
        // dialog is still the dismissed one.
        assertEquals(optional, ShadowDialog.getLatestDialog());
        // A show_time 21600001 ms ago is six hours (21600000 ms) plus 1 ms, just past the limit,
        // so the dialog shows again.
        prefs.edit().putBoolean("update_enable", true).putLong("show_time", System.currentTimeMillis() - 21600001L).commit();
        Robolectric.buildActivity(LaunchActivity.class).setup();
        assertTrue(ShadowDialog.getLatestDialog() != optional && ShadowDialog.getLatestDialog().isShowing());
    }

    private LaunchActivity home() throws InterruptedException {
        LaunchActivity home = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        // Home is ready once the pager has its adapter and the progress card has gone.
        Harness.await(() -> home.pagerAdapter != null && home.progressCard.getVisibility() == View.GONE);
        return home;
    }

    /**
     * Pulls the list down far enough to refresh it. The spinner then settles in an animation that
     * the host never draws; its end hands over to the layout's listener, called here.
     */
    private static void pull(SwipeRefreshLayout layout) throws Exception {
        // All events share one timestamp; only their positions matter to the drag.
        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        // 13 moves from y 20 to 1220 in 100 px steps: a drag of 1210 px from the down event at y
        // 10.
        for (int y = 20; y <= 1220; y += 100) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 1220, 0));
        // The drag alone starts the refresh spinner; the listener call below is what makes the app
        // reload.
        assertTrue(layout.isRefreshing());
        // The layout's private listener field is read by reflection, because the animation that
        // would call it never ends.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    private static void search(StickerPageFragment list, String query) {
        // Clicking opens the search bar, so its EditText is shown and can be found.
        list.searchBar.performClick();
        EditText field = first(list.searchBar, EditText.class);
        field.setText(query);
        // Acts as the keyboard's search key.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    private static void store(long id, String name) {
        DownloadedSticker sticker = new DownloadedSticker();
        sticker.setItemId(id);
        // A minimal pack JSON: the identifier is the name in lower case, and there are no
        // stickers.
        sticker.setStickerPack("{\"identifier\":\"" + name.toLowerCase() + "\",\"name\":\"" + name + "\",\"stickers\":[]}");
        sticker.setType(1);
        // Inserted directly through the repository's DAO, with no download.
        PackRepository.getInstance().downloadedStickerDao.insert(sticker);
    }

    private static void button(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        // The click's handlers post work to the main looper; idling runs that work before the test
        // goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Intent next() {
        // Takes one started intent off the application's queue, or returns null when none is left.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static Intent lastStarted() {
        Intent last = null;
        // Drains the queue and keeps the last intent it returned.
        for (Intent i = next(); i != null; i = next()) {
            last = i;
        }
        return last;
    }

    /** The item of the details screen that the last started intent opens. */
    private static PageItem details() throws InterruptedException {
        Intent[] found = new Intent[1];
        // Each round takes one intent; any intent with no component, or for another screen, is
        // dropped, so the wait ends on the first details intent.
        Harness.await(() -> (found[0] = next()) != null && found[0].getComponent() != null
                && found[0].getComponent().getClassName().equals(StickerPackDetailsActivity.class.getName()));
        return found[0].getParcelableExtra("sticker_item");
    }

    private static TextView shown(Activity activity, String text) {
        return shown(activity.getWindow().getDecorView(), text);
    }

    /**
     * Matches the whole text exactly and returns the first match in depth-first order among
     * visible views, or null.
     */
    private static TextView shown(View root, String text) {
        for (TextView view : all(root, TextView.class)) {
            if (view.getText().toString().equals(text)) {
                return view;
            }
        }
        return null;
    }

    private static <T extends View> T first(View root, Class<T> type) {
        List<T> found = all(root, type);
        return found.isEmpty() ? null : found.get(0);
    }

    private static <T extends View> List<T> all(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        collect(root, type, found);
        return found;
    }

    private static <T extends View> void collect(View view, Class<T> type, List<T> found) {
        // A view that is not VISIBLE hides its whole subtree, so its children are never collected.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // A view is checked before its children, so results come in pre-order, parents first.
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), type, found);
            }
        }
    }
}
