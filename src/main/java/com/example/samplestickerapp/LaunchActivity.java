/*
 * The home screen of the app. On first launch it hands off to an intro screen and closes;
 * otherwise it wires up the drawer, toolbar, image slider, pager and floating button, then
 * requests the first page of content. Page and item results arrive through ApiClient callbacks,
 * which hand them to runnables posted with runOnUiThread and holding the callback. Deep links and
 * notification intents, both at creation and through onNewIntent, go through handleIntent, which
 * either loads one item by id or opens ListActivity for a page. EventBus events show and hide a
 * progress dialog; the activity registers in onCreate and unregisters in onDestroy.
 */
package com.example.samplestickerapp;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager2.widget.ViewPager2;

import app.network.ApiResponseHandler;
import app.network.ApiClient;
import app.network.ApiRequests;

import app.common.AppUtils;
import app.common.DeviceInfo;
import app.common.DeviceSettings;
import app.common.NotificationHelper;
import app.common.SnackbarHelper;
import app.common.UpdateChecker;

import app.model.ItemPage;
import app.model.IdentifiedToken;
import app.model.PageItem;
import app.model.RequestConfig;

import slider.ImageSliderAdapter;

import app.stickers.StickerPackPagerAdapter;

import app.callbacks.ActionRunnable;
import app.callbacks.ActivityClickListener;
import app.callbacks.AddStickerPackActivity;
import app.callbacks.CallbackRunnable;
import app.callbacks.LoadingClickListener;
import app.callbacks.RestartAppClickListener;
import app.callbacks.StickerPack;
import app.callbacks.VisibilityRunnable;

import com.example.samplestickerapp.stickermarket.utils.CustomTabLayout;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.smarteist.autoimageslider.SliderAnimations;
import com.smarteist.autoimageslider.SliderView;
import com.smarteist.autoimageslider.IndicatorView.animation.type.IndicatorAnimationType;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.sticker.market.R;

public class LaunchActivity extends AddStickerPackActivity implements NavigationView.OnNavigationItemSelectedListener, StickerPageFragment.OnPageActionListener {

    public DrawerLayout drawerLayout;
    public MaterialToolbar toolbar;
    public ImageSliderAdapter sliderAdapter;
    public FloatingActionButton floatingButton;
    public NavigationView navigationView;
    public SliderView imageSlider;
    public CollapsingToolbarLayout collapsingToolbar;
    public CustomTabLayout tabLayout;
    public ViewPager2 pager;
    public AppBarLayout appBarLayout;
    public StickerPackPagerAdapter pagerAdapter;
    /**
     * Made visible by handleIntent once loadItem has been called for a deep-linked or notified
     * item.
     */
    public MaterialCardView progressCard;
    /**
     * Null until the first show-progress event; hide events and onDestroy dismiss it.
     */
    public Dialog progressDialog;
    public SwitchMaterial darkModeSwitch;
    /**
     * Keeps the last back-press snackbar, so a second back press while it is still shown can be
     * told apart from the first.
     */
    public Snackbar snackbar;
    /**
     * The content root, used as the anchor for every snackbar this screen makes.
     */
    public View rootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launch);
        DeviceSettings settings = DeviceSettings.getInstance();
        // ShowIntro is read from the private ApplicationDeviceSetting preferences, and a missing
        // key counts as true, so the intro shows until something stores false.
        boolean showIntro = settings.context.getSharedPreferences("ApplicationDeviceSetting", Context.MODE_PRIVATE).getBoolean("ShowIntro", true);
        if (showIntro) {
            // finish() does not end onCreate, so it returns here and sets up nothing.
            startActivity(new Intent(this, IntroActivity.class));
            finish();
            return;
        }
        rootView = findViewById(android.R.id.content);
        // Passing 0 for both animations turns off the transition animation for entering this
        // screen.
        overridePendingTransition(0, 0);
        navigationView = findViewById(R.id.nav_view);
        // Drawer item taps go to onNavigationItemSelected below.
        navigationView.setNavigationItemSelectedListener(this);
        this.toolbar = findViewById(R.id.toolbar);
        this.setSupportActionBar(this.toolbar);
        this.drawerLayout = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, this.drawerLayout, this.toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        // Turn off the drawer indicator and show the menu icon as navigation button instead
        toggle.setDrawerIndicatorEnabled(false);
        // Taps on the toolbar's navigation button go to an ActivityClickListener built with code
        // 0; the same class is built with codes 1 and 2 below for the floating button and the dark
        // mode switch.
        toggle.setToolbarNavigationClickListener(new ActivityClickListener(this, 0));
        // Falls back to another drawable when the menu icon lookup returns null.
        // The icon is applied right away only while the drawer indicator is off, and the block
        // above ensures that.
        toggle.setHomeAsUpIndicator(R.drawable.ic_menu);
        this.collapsingToolbar = findViewById(R.id.collapsing_toolbar);
        this.imageSlider = findViewById(R.id.image_slider);
        this.tabLayout = findViewById(R.id.tab_layout);
        this.pager = findViewById(R.id.pager);
        this.floatingButton = findViewById(R.id.floating_action_button);
        this.appBarLayout = findViewById(R.id.appbar_layout);
        this.progressCard = findViewById(R.id.progress_bar);
        FrameLayout adViewContainer = findViewById(R.id.ad_view_container);
        this.sliderAdapter = new ImageSliderAdapter(this);
        this.imageSlider.setSliderAdapter(this.sliderAdapter);
        this.imageSlider.setIndicatorAnimation(IndicatorAnimationType.WORM);
        this.imageSlider.setSliderTransformAnimation(SliderAnimations.SIMPLETRANSFORMATION);
        // The slider runs back and forth rather than jumping from the last slide to the first.
        this.imageSlider.setAutoCycleDirection(SliderView.AUTO_CYCLE_DIRECTION_BACK_AND_FORTH);
        imageSlider.setIndicatorSelectedColor(Color.WHITE);
        imageSlider.setIndicatorUnselectedColor(Color.GRAY);
        // Swiping is off, so the pager only moves when code sets its current item, as
        // onBackPressed does.
        pager.setUserInputEnabled(false);
        this.floatingButton.setOnClickListener(new ActivityClickListener(this, 1));
        // The dark mode row in the drawer menu carries a switch as its action view, and the switch
        // starts out matching the stored preference.
        MenuItem darkModeItem = navigationView.getMenu().findItem(R.id.nav_dark);
        View actionView = darkModeItem.getActionView();
        this.darkModeSwitch = actionView.findViewById(R.id.switch_id);
        darkModeSwitch.setChecked(DeviceSettings.getInstance().isDarkMode());
        // The switch reacts to clicks, not checked changes, so the setChecked calls here and in
        // toggleDarkMode do not call this listener.
        this.darkModeSwitch.setOnClickListener(new ActivityClickListener(this, 2));
        // Results of the first page request come back through PagesCallback.
        loadPages();
        // Registration comes after the intro check, so the early-return path never subscribes
        // onMessageEvent.
        EventBus.getDefault().register(this);

        try {
            // reportInfo gets true only when the stored FCMToken and PushString values differ; two
            // equal values give false.
            DeviceInfo.getInstance().reportInfo(!settings.context.getSharedPreferences("ApplicationDeviceSetting", Context.MODE_PRIVATE).getString("FCMToken", "").equals(settings.context.getSharedPreferences("ApplicationDeviceSetting", Context.MODE_PRIVATE).getString("PushString", "")));
            NotificationHelper helper = new NotificationHelper(this);
            // Any exception from reporting, reminder scheduling or the update check lands in the
            // catch below and is only printed, so startup goes on.
            helper.scheduleDailyReminder();
            UpdateChecker checker = UpdateChecker.instance;
            // Double-checked creation of the shared UpdateChecker: the unlocked read skips the
            // lock once an instance exists, and the second read inside the lock keeps two threads
            // from both creating one.
            if (checker == null) {
                synchronized (UpdateChecker.class) {
                    checker = UpdateChecker.instance;
                    if (checker == null) {
                        checker = new UpdateChecker();
                        UpdateChecker.instance = checker;
                    }
                }
            }
            checker.check(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // On a fresh start the launch intent is handled; after recreation, for example on
        // rotation, it has already been handled, so it is skipped.
        if(savedInstanceState == null) {
            handleIntent(getIntent());
        }
    }

    public void loadPages() {
        // Page id 0 is requested; the response goes to a new PagesCallback, whose work reaches the
        // UI through runOnUiThread.
        ApiClient.getInstance().fetchPage(0L, 1L, null, new PagesCallback());
    }

    /**
     * The callback of loadPages. A loaded page is shown through ActionRunnable, an error hides the
     * progress card and offers a retry.
     */
    public class PagesCallback implements ApiClient.ApiCallback {
        /**
         * Gives the runnables and listeners that receive this callback access to the enclosing
         * activity.
         */
        public final LaunchActivity activity = LaunchActivity.this;

        @Override
        public void onSuccess(Object response) {
            // A response of any other type is dropped without a message.
            if (response instanceof ItemPage) {
                runOnUiThread(new ActionRunnable(this, response));
            }
        }

        @Override
        public void onError(int responseCode) {
            runOnUiThread(new VisibilityRunnable(this, 0));
            Snackbar retrySnackbar;
            // A code of -1 gets the no-connection message, and every other code gets the general
            // error. Both snackbars stay until acted on and offer try again, with
            // LoadingClickListener told the case by 0 or 1.
            if (responseCode == -1) {
                retrySnackbar = SnackbarHelper.getInstance().makeSnackbar(rootView, R.string.no_connection, Snackbar.LENGTH_INDEFINITE).setAction(R.string.try_again, new LoadingClickListener(this, 0));
            } else {
                retrySnackbar = SnackbarHelper.getInstance().makeSnackbar(rootView, R.string.error_occurred, Snackbar.LENGTH_INDEFINITE).setAction(R.string.try_again, new LoadingClickListener(this, 1));
            }
            retrySnackbar.show();
        }
    }

    public final void handleIntent(Intent intent) {

        // A null intent is ignored.
        if (intent == null) {
            return;
        }
        String extraId;
        // Only VIEW intents and actions starting with the notification prefix are handled; any
        // other action does nothing.
        if (Intent.ACTION_VIEW.equals(intent.getAction())) {
            // Deep link: the item id is the path of the link
            Uri data = intent.getData();
            String scheme = data.getScheme();
            // Only http and https links qualify; a null scheme skips them.
            if (scheme != null && (scheme.equals("http") || scheme.equals("https"))) {
                // The host is lower-cased and matched as a substring, so any host containing that
                // text is accepted.
                String host = data.getHost().toLowerCase();
                if (host.contains("packs.example")) {
                    try {
                        // Every slash is stripped from the path before parsing, so a path of
                        // "/123/" loads item 123. A non-numeric path throws before loadItem runs,
                        // and the exception is printed, so the progress card stays hidden.
                        loadItem(Long.parseLong(data.getPath().replaceAll("/", "")));
                        progressCard.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } else if (intent.getAction() != null && intent.getAction().startsWith("org.sticker.market.utils.notification")) {
            try {
                if (intent.getExtras() != null) {
                    // item_id takes precedence: an item is loaded on this screen, while only a
                    // page_id opens ListActivity titled with the page_title extra.
                    extraId = intent.getExtras().getString("item_id");
                    if (extraId != null) {
                        loadItem(Long.parseLong(extraId));
                        progressCard.setVisibility(View.VISIBLE);
                    } else {
                        extraId = intent.getExtras().getString("page_id");
                        if (extraId != null) {
                            startActivity(ListActivity.createIntent(this, Long.parseLong(extraId), intent.getExtras().getString("page_title")));
                        }
                    }
                }
            } catch (Exception e) {
                // A number format error in either id, or a failure from the calls above, is
                // printed and the intent is dropped.
                e.printStackTrace();
            }
        }
    }

    /**
     * Fetches one item by id. Without a stored token the device registers first, then the item is
     * fetched, or the registration's error answers.
     */
    public final void loadItem(final long itemId) {
        ApiClient apiClient = ApiClient.getInstance();
        final ApiClient.ApiCallback callback = new PageItemCallback();
        IdentifiedToken request = new IdentifiedToken();
        request.setId(itemId);
        // The token from DeviceSettings is stored into the request inside the condition. When a
        // token is present, ApiResponseHandler delivers the api/get_item/ response to the same
        // PageItemCallback.
        if ((request.token = DeviceSettings.getInstance().getToken()) != null) {
            ApiRequests.postJson(request, "api/get_item/").enqueue(new ApiResponseHandler(apiClient, callback));
        } else {
            apiClient.registerDevice(new ApiClient.ApiCallback() {
                @Override
                public void onSuccess(Object model) {
                    // Retries with the same id, which reads the token from DeviceSettings again.
                    loadItem(itemId);
                }

                @Override
                public void onError(int code) {
                    // A failed registration reaches the same error path as a failed item fetch.
                    callback.onError(code);
                }
            });
        }
    }

    /**
     * The callback of loadItem. A loaded item opens its details through ActionRunnable, an error
     * hides the progress card.
     */
    public class PageItemCallback implements ApiClient.ApiCallback {
        public final LaunchActivity activity = LaunchActivity.this;

        @Override
        public void onSuccess(Object response) {
            // A response of any other type is dropped.
            if (response instanceof PageItem) {
                runOnUiThread(new ActionRunnable(this, response));
            }
        }

        @Override
        public void onError(int responseCode) {
            runOnUiThread(new CallbackRunnable(this));
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer, then returns the pager to page 0, and only after that
        // uses the two-press exit.
        if (drawerLayout.isDrawerOpen(Gravity.LEFT)) {
            drawerLayout.closeDrawer(Gravity.LEFT);
        } else if (pager.getCurrentItem() != 0) {
            pager.setCurrentItem(0);
        } else {
            // The first press shows a long snackbar; a second press while that snackbar is still
            // visible falls through to the default back handling, which finishes the activity.
            if (snackbar == null || !snackbar.isShown()) {
                // If Snackbar doesn't exist or is not showing
                snackbar = SnackbarHelper.getInstance().makeSnackbar(rootView, R.string.back_snackbar, Snackbar.LENGTH_LONG);
                snackbar.show();
                // to check second tap
            } else {
                    // If Snackbar is showing, exit the activity
                    super.onBackPressed();
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_toolbar, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Search opens its own screen; every other item goes to the default handling.
        if (item.getItemId() == R.id.search) {
            startActivity(new Intent(LaunchActivity.this, SearchActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroy() {
        // A dialog still showing goes with the screen
        if (progressDialog != null)
            progressDialog.dismiss();
        super.onDestroy();
        // Undoes the register call in onCreate.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(RequestConfig requestConfig) {
        // A show event builds a non-cancelable dialog of 100 by 100 dp unless one is showing. A
        // hide event dismisses it.
        if(requestConfig.name.equals("event_show_progress")) {
            // A dialog already showing stays the one that the hide event closes
            if (progressDialog != null && progressDialog.isShowing())
                return;
            AlertDialog.Builder builder = new AlertDialog.Builder(LaunchActivity.this);
            // Inflated with no parent, so the dialog supplies the container for the progress
            // layout.
            builder.setView(getLayoutInflater().inflate(R.layout.progress_layout, null));
            progressDialog = builder.create();
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
            // The window is sized after show(), to 100 dp on each side converted to pixels by
            // AppUtils.dpToPx.
            progressDialog.getWindow().setLayout(AppUtils.dpToPx(100.0f), AppUtils.dpToPx(100.0f));
        } else if(requestConfig.name.equals("event_hide_progress")) {
            // A hide event with no dialog showing does nothing, so repeated hide events are
            // harmless.
            if(progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    @Override
    public void onStickerPackAction(PageItem item, StickerPack stickerPack) {
        // Pack actions from the fragment are handed to openPack from the base class.
        openPack(item, stickerPack);
    }

    @Override
    public void onScrollDirectionChanged(boolean isScrollingUp) {
        if (floatingButton != null) {
            // The button changes state only when needed: scrolling down hides a shown button, and
            // scrolling up shows a hidden one.
            if (!isScrollingUp && floatingButton.isShown()) {
                floatingButton.hide();
            } else if (isScrollingUp && !floatingButton.isShown()) {
                floatingButton.show();
            }
        }
    }

    /**
     * Stores the flipped DarkMode preference, then applies it: MODE_NIGHT_YES for dark,
     * MODE_NIGHT_NO for light, the same values used at app start. It keeps the switch in step
     * and closes the drawer.
     */
    public final void toggleDarkMode() {
        DeviceSettings setting = DeviceSettings.getInstance();
        // The new mode is the opposite of the stored preference; the switch's own checked state is
        // not read.
        final boolean darkMode = !setting.isDarkMode();
        SharedPreferences preferences = setting.context.getSharedPreferences("ApplicationDeviceSetting", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("DarkMode", darkMode);
        // apply() writes the preference in the background, while isDarkMode reads it back for the
        // next toggle.
        editor.apply();
        // AppCompat applies the new default night mode to running activities, recreating them when
        // the mode changes.
        AppCompatDelegate.setDefaultNightMode(darkMode ? AppCompatDelegate.MODE_NIGHT_YES : AppCompatDelegate.MODE_NIGHT_NO);
        darkModeSwitch.setChecked(darkMode);
        drawerLayout.closeDrawer(Gravity.LEFT);
    }

    /**
     * Drawer items: the downloaded list, the language dialog (the chosen code is saved and the
     * app restarts through RestartAppClickListener) and the dark mode switch's row.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.nav_downloaded) {
            drawerLayout.closeDrawer(Gravity.LEFT);
            startActivity(new Intent(this, DownloadedActivity.class));
        } else if (item.getItemId() == R.id.nav_language) {
            drawerLayout.closeDrawer(Gravity.LEFT);
            new AlertDialog.Builder(this)
                    .setTitle(R.string.language)
                    .setItems(R.array.language_name_array, new RestartAppClickListener(this, getResources().getStringArray(R.array.language_code_array)))
                    .show();
        } else if (item.getItemId() == R.id.nav_dark) {
            toggleDarkMode();
        }
        // Every item counts as handled, including ids not matched above.
        return true;
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent is not called, so getIntent() still returns the launch intent; only this new
        // intent is handled.
        handleIntent(intent);
    }

}
