/*
 * Exercises the sticker pack screens end to end against the Harness backend. openHome stores
 * ShowIntro as false so LaunchActivity stays on the home list, then waits until the Cats row (item
 * 101) is bound. From there each test clicks through to details, info, send-link or the pack list.
 * It takes each next started intent from the Robolectric activity shadow and builds that activity
 * with open. Connectivity is switched through the ConnectivityManager shadow, requests the backend
 * received are read from Harness.server.feedback, and the stored pack copy is read back through
 * PackRepository.
 */
package com.example.samplestickerapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.sticker.market.R;

import java.util.ArrayList;
import java.util.List;

import app.callbacks.StickerPack;
import app.common.AppUtils;
import app.model.DownloadedSticker;
import app.repository.PackRepository;
import me.zhanghai.android.materialratingbar.MaterialRatingBar;
import start.Harness;
import whatsapp.WhatsApp;

/** The pack jobs: details, rating, report, info, adding to WhatsApp, sending a link, the pack list. */
@RunWith(RobolectricTestRunner.class)
public class PackJobsTest {

    /**
     * Runs after every test, failing ones included, so backend state does not leak between tests.
     */
    @After
    public void tearDown() throws Exception {
        Harness.stop();
    }

    /** The home screen, with its first page of packs loaded. */
    private static LaunchActivity openHome() throws Exception {
        Harness.startBackend();
        // commit writes before returning, so the flag is in place when LaunchActivity is built on
        // the next line.
        StickerApplication.appContext.getSharedPreferences("ApplicationDeviceSetting", 0).edit().putBoolean("ShowIntro", false).commit();
        LaunchActivity home = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        // The row exists only once the first page of packs is bound, so this wait ends when the
        // Cats row is on screen.
        Harness.await(() -> catsRow(home) != null);
        return home;
    }

    /** The Cats pack row (item 101) of the home's list. */
    private static StickerPackViewHolder catsRow(Activity activity) {
        // Only attached children of each RecyclerView are searched, so a row that is off screen or
        // not yet bound also gives null.
        for (RecyclerView list : views(activity.getWindow().getDecorView(), RecyclerView.class, new ArrayList<>())) {
            for (int i = 0; i < list.getChildCount(); i++) {
                RecyclerView.ViewHolder holder = list.getChildViewHolder(list.getChildAt(i));
                if (holder instanceof StickerPackViewHolder && ((StickerPackViewHolder) holder).listItem.getId() == 101) {
                    return (StickerPackViewHolder) holder;
                }
            }
        }
        return null;
    }

    private static StickerPackDetailsActivity openDetails(LaunchActivity home) throws Exception {
        catsRow(home).itemView.performClick();
        // The row click is expected to start the details screen; open fails if the started intent
        // targets another class.
        return open(StickerPackDetailsActivity.class, shadowOf(home).getNextStartedActivity()).get();
    }

    private static <T extends Activity> ActivityController<T> open(Class<T> type, Intent intent) throws Exception {
        // If nothing was started the intent is null, and this line fails with a
        // NullPointerException.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup takes the activity through create, start and resume, and makes it visible.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        Harness.await(() -> true);
        return controller;
    }

    /**
     * Matches are appended to the list passed in, which is also returned, so callers pass a fresh
     * list.
     */
    private static <T extends View> List<T> views(View view, Class<T> type, List<T> found) {
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            views(((ViewGroup) view).getChildAt(i), type, found);
        }
        return found;
    }

    /**
     * The check looks only at TextViews in the activity's own window and compares the full text to
     * the resource string exactly.
     */
    private static boolean shows(Activity activity, int text) {
        return views(activity.getWindow().getDecorView(), TextView.class, new ArrayList<>()).stream()
                .anyMatch(view -> view.getText().toString().equals(activity.getString(text)));
    }

    /**
     * A null active network reads as offline; connected installs a Wi-Fi network info in the
     * CONNECTED state.
     */
    private static void setConnected(boolean connected) {
        ConnectivityManager manager = StickerApplication.appContext.getSystemService(ConnectivityManager.class);
        shadowOf(manager).setActiveNetworkInfo(connected ? ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    @Test
    @Config(qualifiers = "h380dp")
    public void detailsShowThePackAndEnlargeATappedSticker() throws Exception {
        StickerPackDetailsActivity details = openDetails(openHome());
        assertEquals("Cats", details.getSupportActionBar().getTitle());
        assertEquals("Tom Purr", ((TextView) details.findViewById(R.id.pack_publisher)).getText());
        // The two leading spaces are part of the expected size text.
        assertEquals("  2KB", ((TextView) details.findViewById(R.id.pack_size)).getText());
        assertTrue(((SimpleDraweeView) details.findViewById(R.id.tray_image)).hasController());
        RecyclerView grid = details.findViewById(R.id.sticker_list);
        View preview = details.findViewById(R.id.sticker_details_expanded_sticker);
        // Cats has three stickers, so the grid holds one child per sticker.
        assertEquals(3, grid.getChildCount());

        // Tapping a sticker shows the enlarged preview, and tapping the preview hides it again.
        grid.getChildAt(1).performClick();
        assertEquals(View.VISIBLE, preview.getVisibility());
        preview.performClick();
        assertEquals(View.INVISIBLE, preview.getVisibility());
        // Tapping sticker 2 and then sticker 0 ends with the preview hidden, while a later tap on
        // sticker 2 shows it again.
        grid.getChildAt(2).performClick();
        grid.getChildAt(0).performClick();
        assertEquals(View.INVISIBLE, preview.getVisibility());
        grid.getChildAt(2).performClick();
        assertEquals(View.VISIBLE, preview.getVisibility());
        // Scrolling the grid hides an open preview.
        grid.scrollBy(0, 20);
        assertEquals(View.INVISIBLE, preview.getVisibility());
    }

    @Test
    public void ratingIsSentAndUpdatesListsAndTheStoredCopy() throws Exception {
        LaunchActivity home = openHome();
        DownloadedSticker stored = new DownloadedSticker();
        stored.setItemId(101);
        // Storing a copy of item 101 first gives the rating a stored record to update.
        PackRepository.getInstance().downloadedStickerDao.insert(stored);
        StickerPackDetailsActivity details = openDetails(home);
        MaterialRatingBar stars = details.findViewById(R.id.rating_bar);

        stars.setRating(4);
        Harness.await(() -> shows(details, R.string.rate_successfully));
        // The token field and everything after it are cut off before the comparison. The body left
        // sends feedback_type 2 with the star value and the pack id.
        assertEquals("{\"feedback_type\":2,\"value\":4,\"id\":101}", Harness.server.feedback.get(0).toString().replaceAll(",\"token\":.*}", "}"));
        assertEquals(4, PackRepository.getInstance().getDownloadedSticker(101).getUserRate());
        // The home's first fragment is the featured page, whose first box item is Cats, and its
        // in-memory copy also carries the new rate.
        StickerPageFragment featured = (StickerPageFragment) home.getSupportFragmentManager().getFragments().get(0);
        assertEquals(4, featured.pages.get(0).getBox().getItems().get(0).getStickerItem().getUserRate());

        // Offline the rating shows no_connection. Online with the server stopped it shows
        // error_occurred, and neither failure changes the stored rate of 4.
        setConnected(false);
        stars.setRating(2);
        Harness.await(() -> shows(details, R.string.no_connection));
        setConnected(true);
        Harness.server.stop();
        stars.setRating(1);
        Harness.await(() -> shows(details, R.string.error_occurred));
        assertEquals(4, PackRepository.getInstance().getDownloadedSticker(101).getUserRate());
    }

    @Test
    public void reportSendsTheChosenReasonOnly() throws Exception {
        StickerPackDetailsActivity details = openDetails(openHome());
        details.findViewById(R.id.report_button).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog lists four reasons; confirming with none picked only closes it, which is why
        // the feedback list later holds one entry.
        assertEquals(4, dialog.getListView().getCount());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Harness.await(() -> !dialog.isShowing());

        details.findViewById(R.id.report_button).performClick();
        AlertDialog second = (AlertDialog) ShadowDialog.getLatestDialog();
        // Picking item 2 sends feedback_type 3 with value 2, the index of the chosen reason.
        shadowOf(second.getListView()).performItemClick(2);
        second.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Harness.await(() -> shows(details, R.string.report_successfully));
        assertEquals(1, Harness.server.feedback.size());
        assertEquals(3, Harness.server.feedback.get(0).get("feedback_type").getAsInt());
        assertEquals(2, Harness.server.feedback.get(0).get("value").getAsInt());
    }

    @Test
    public void infoOpensTheEmailChooserAndTheLinks() throws Exception {
        StickerPackDetailsActivity details = openDetails(openHome());
        details.findViewById(R.id.info_button).performClick();
        StickerPackInfoActivity info = open(StickerPackInfoActivity.class, shadowOf(details).getNextStartedActivity()).get();

        info.findViewById(R.id.send_email).performClick();
        // The email intent is wrapped in a chooser, and the address sits in the scheme-specific
        // part of the inner intent's data.
        Intent chooser = shadowOf(info).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("cats@packs.example", email.getData().getSchemeSpecificPart());
        // links and urls are parallel arrays: the button at index i opens urls[i] with
        // ACTION_VIEW.
        int[] links = {R.id.view_webpage, R.id.privacy_policy, R.id.license_agreement};
        String[] urls = {"https://packs.example/cats", "https://packs.example/privacy", "https://packs.example/license"};
        for (int i = 0; i < links.length; i++) {
            info.findViewById(links[i]).performClick();
            Intent link = shadowOf(info).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, link.getAction());
            assertEquals(urls[i], link.getDataString());
        }
    }

    @Test
    public void addToWhatsAppServesThePackAndStoresIt() throws Exception {
        // Both apps are installed before the home screen opens.
        WhatsApp consumer = WhatsApp.install(WhatsApp.CONSUMER);
        WhatsApp business = WhatsApp.install(WhatsApp.BUSINESS);
        LaunchActivity home = openHome();
        StickerPackDetailsActivity details = openDetails(home);

        // In neither app: the files download, then a chooser; WhatsApp reads the pack from the provider
        details.addButton.performClick();
        // takeAddRequest returns the add request started from details, here wrapped in a chooser.
        assertEquals(Intent.ACTION_CHOOSER, consumer.takeAddRequest(details).getAction());
        for (String file : new String[]{"tray.png", "1.png", "2.png", "3.png"}) {
            // Each downloaded file must be non-empty under the pack's directory.
            assertTrue(AppUtils.getStickerFile("cats", file).length() > 0);
        }
        DownloadedSticker stored = PackRepository.getInstance().getDownloadedSticker(101);
        assertEquals("cats", new Gson().fromJson(stored.getStickerPack(), StickerPack.class).identifier);
        assertEquals(1, stored.getType());
        assertFalse(catsRow(home).stickerPack.isWhitelisted());

        // In WhatsApp only: the row's add button goes straight to Business, and the row shows added
        catsRow(home).addButton.performClick();
        assertEquals(WhatsApp.BUSINESS, business.takeAddRequest(home).getPackage());
        // The added state is picked up asynchronously, so the test waits for it before checking
        // that the add button is no longer clickable.
        Harness.await(() -> catsRow(home).stickerPack.isWhitelisted());
        assertFalse(catsRow(home).addButton.isClickable());
        // Adding the same pack a second time leaves a single stored record.
        assertEquals(1, PackRepository.getInstance().downloadedStickerDao.count());

        // In both: the update prompt
        details.addButton.performClick();
        Harness.await(() -> true);
        assertEquals(details.getString(R.string.add_pack_fail_prompt_update_whatsapp), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFailedAddShowsWhyAndCanBeTriedAgain() throws Exception {
        StickerPackDetailsActivity details = openDetails(openHome());
        setConnected(false);
        details.addButton.performClick();
        Harness.await(() -> shows(details, R.string.no_connection));
        // After the failure the progress dialog is closed, so the add can be tried again.
        assertFalse(details.progressDialog.isShowing());

        // Again, with neither app installed: the update prompt
        setConnected(true);
        details.addButton.performClick();
        Harness.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(details.getString(R.string.add_pack_fail_prompt_update_whatsapp), ShadowToast.getTextOfLatestToast());

        // Cancelled in WhatsApp: the error dialog, whose second button opens WhatsApp's store page
        WhatsApp consumer = WhatsApp.install(WhatsApp.CONSUMER);
        // With cancelNext set, the request taken below leads to the sticker_pack_not_added dialog.
        consumer.cancelNext = true;
        details.addButton.performClick();
        consumer.takeAddRequest(details);
        Harness.await(() -> true);
        DialogFragment error = (DialogFragment) details.getSupportFragmentManager().findFragmentByTag("sticker_pack_not_added");
        // Earlier intents are cleared so the next one read comes from the dialog's negative
        // button.
        shadowOf(details).clearNextStartedActivities();
        ((AlertDialog) error.getDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Harness.await(() -> true);
        Intent store = shadowOf(details).getNextStartedActivity();
        assertEquals("http://play.google.com/store/apps/details?id=com.whatsapp", store.getDataString());
        // A cancelled add leaves no stored record for item 101.
        assertEquals(null, PackRepository.getInstance().getDownloadedSticker(101));
    }

    /** Sends the link from the home's floating button; returns the screen it opens. */
    private static Intent sendLink(SendStickerActivity send, String link) throws Exception {
        // The helper waits for the send screen to finish; the returned intent is null if nothing
        // was started.
        send.linkInputLayout.getEditText().setText(link);
        send.sendLinkButton.performClick();
        Harness.await(send::isFinishing);
        return shadowOf(send).getNextStartedActivity();
    }

    private static SendStickerActivity openSendLink(LaunchActivity home) throws Exception {
        home.floatingButton.performClick();
        return open(SendStickerActivity.class, shadowOf(home).getNextStartedActivity()).get();
    }

    @Test
    public void sendLinkChecksTheFieldAndOpensThePacks() throws Exception {
        LaunchActivity home = openHome();
        SendStickerActivity send = openSendLink(home);
        // An empty field sets sticker_link_error, typing clears it, and a link without the
        // addstickers path sets sticker_link_invalid.
        send.sendLinkButton.performClick();
        assertEquals(send.getString(R.string.sticker_link_error), send.linkInputLayout.getError());
        send.linkInputLayout.getEditText().setText("https://packs.example/cats");
        assertTrue(TextUtils.isEmpty(send.linkInputLayout.getError()));
        send.sendLinkButton.performClick();
        assertEquals(send.getString(R.string.sticker_link_invalid), send.linkInputLayout.getError());

        // One identifier after addstickers opens details with that pack as a parcelable extra, and
        // the rating bar is gone there.
        Intent one = sendLink(send, "https://packs.example/addstickers/cats");
        assertEquals(StickerPackDetailsActivity.class.getName(), one.getComponent().getClassName());
        assertEquals("cats", ((StickerPack) one.getParcelableExtra("sticker_pack")).identifier);
        StickerPackDetailsActivity details = open(StickerPackDetailsActivity.class, one).get();
        assertEquals("Cats", details.getSupportActionBar().getTitle());
        assertEquals(View.GONE, details.findViewById(R.id.rating_bar).getVisibility());

        // Comma-separated identifiers open the list screen, here with two packs.
        Intent several = sendLink(openSendLink(home), "https://packs.example/addstickers/cats,dogs");
        assertEquals(StickerPackListActivity.class.getName(), several.getComponent().getClassName());
        assertEquals(2, several.getParcelableArrayListExtra("sticker_pack_list").size());

        // A link the backend answers with no pack ends the progress and says so
        SendStickerActivity none = openSendLink(home);
        none.linkInputLayout.getEditText().setText("https://packs.example/addstickers/nosuchpack");
        none.sendLinkButton.performClick();
        // A pack name the backend does not know closes the progress dialog and shows no_result,
        // and the send screen stays open.
        Harness.await(() -> !none.progressDialog.isShowing() && Harness.screen(none.rootView).contains(none.getString(R.string.no_result)));
        assertFalse(none.isFinishing());
    }

    @Test
    public void packListShowsItsRowsAddsAPackAndOpensItsDetails() throws Exception {
        WhatsApp consumer = WhatsApp.install(WhatsApp.CONSUMER);
        ActivityController<StickerPackListActivity> controller = open(StickerPackListActivity.class,
                sendLink(openSendLink(openHome()), "https://packs.example/addstickers/cats,dogs"));
        StickerPackListActivity list = controller.get();
        // The adapter sets maxPreviewCount only once rows are laid out, so waiting for a positive
        // value waits for the first layout.
        Harness.await(() -> list.adapter.maxPreviewCount > 0);
        StickerPackViewHolder cats = (StickerPackViewHolder) list.recyclerView.findViewHolderForAdapterPosition(0);
        StickerPackViewHolder dogs = (StickerPackViewHolder) list.recyclerView.findViewHolderForAdapterPosition(1);
        assertEquals("Cats", cats.titleView.getText());
        assertEquals("Dogs", dogs.titleView.getText());
        assertEquals("  2KB", cats.fileSizeView.getText());
        // Five preview slots fill the row; the pack's three stickers show
        LinearLayout.LayoutParams slot = (LinearLayout.LayoutParams) cats.imageList.getChildAt(0).getLayoutParams();
        assertEquals(3, cats.imageList.getChildCount());
        // Each slot's width plus its margins is a fifth of the row, by integer division. For
        // example, a 500 px row gives 100 px per slot.
        assertEquals(cats.imageList.getMeasuredWidth() / 5, slot.leftMargin + slot.width + slot.rightMargin);

        cats.addButton.performClick();
        assertEquals(WhatsApp.CONSUMER, consumer.takeAddRequest(list).getPackage());
        // Right after the request the button stays clickable; the pause and resume below lead the
        // row to show the pack as added.
        assertTrue(cats.addButton.isClickable());
        controller.pause().resume();
        Harness.await(() -> !((StickerPackViewHolder) list.recyclerView.findViewHolderForAdapterPosition(0)).addButton.isClickable());

        // Tapping the first row opens details for Cats.
        list.recyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent details = shadowOf(list).getNextStartedActivity();
        assertEquals(StickerPackDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("cats", ((StickerPack) details.getParcelableExtra("sticker_pack")).identifier);
    }
}
