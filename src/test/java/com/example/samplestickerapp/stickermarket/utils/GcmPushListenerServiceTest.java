/*
 * Drives GcmPushListenerService directly through handleIntent with the intents Firebase messaging
 * broadcasts, then checks what the app did with them. One kind is a NEW_TOKEN intent; the other is
 * a data message that deliver builds from key/value pairs. Each test starts Harness's backend in
 * setUp and stops it in tearDown. Effects are read from the shared "ApplicationDeviceSetting"
 * preferences, the backend's token map, the shadowed NotificationManager and the Crashlytics event
 * files. The data-message tests call register first, so the device holds a token and a fetched
 * config before any message arrives.
 */
package com.example.samplestickerapp.stickermarket.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.Icon;
import android.widget.TextView;

import com.example.samplestickerapp.LaunchActivity;
import com.example.samplestickerapp.ListActivity;
import com.example.samplestickerapp.StickerApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationManager;
import org.sticker.market.R;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

import app.callbacks.StickerUrlBuilder;
import app.common.DeviceSettings;
import app.network.ApiClient;
import app.network.CryptoHelper;
import app.network.RetrofitClient;
import backend.BackendServer;
import start.Harness;

/** Push messages reach the app as Firebase hands them to its messaging service. */
@RunWith(RobolectricTestRunner.class)
public class GcmPushListenerServiceTest {
    /**
     * These three fields are rebuilt in setUp for every test, so no notification or preference
     * handle carries over between tests.
     */
    private GcmPushListenerService service;
    private SharedPreferences settings;
    private ShadowNotificationManager notifications;

    @Before
    public void setUp() throws Exception {
        Harness.startBackend();
        // Mode 0 is MODE_PRIVATE. Keys such as FCMToken, PushString, DeviceConfigTimestamp and
        // ShowIntro are read and written here, so this name must match the file the app uses, or
        // every assertion sees an empty file.
        settings = StickerApplication.appContext.getSharedPreferences("ApplicationDeviceSetting", 0);
        // create() runs the service's onCreate, but it is never started; each test hands intents
        // straight to handleIntent.
        service = Robolectric.buildService(GcmPushListenerService.class).create().get();
        // The shadow records every posted notification and channel, so tests can fetch them by
        // notification id.
        notifications = shadowOf((NotificationManager) StickerApplication.appContext.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    @After
    public void tearDown() throws Exception {
        Harness.stop();
    }

    @Test
    public void newTokenIsStoredAndReportedWhenItDiffersFromTheFcmToken() throws Exception {
        // For this action, Firebase's messaging service passes the "token" extra to onNewToken.
        service.handleIntent(new Intent("com.google.firebase.messaging.NEW_TOKEN").putExtra("token", "push-1"));
        // the stand-in registers the device and answers the push token, stored as the FCM token
        Harness.await(() -> "push-1".equals(settings.getString("FCMToken", null)));
        // PushString holds the token as received, while FCMToken is only set once the backend has
        // answered, which is why the wait above polls FCMToken.
        assertEquals("push-1", settings.getString("PushString", null));
        assertEquals(1, Harness.server.tokens.size());

        // Delivering the same token a second time must not reach the backend again. There is no
        // change to wait for, so the sleep gives any background call time to land before the count
        // is checked.
        service.handleIntent(new Intent("com.google.firebase.messaging.NEW_TOKEN").putExtra("token", "push-1"));
        Thread.sleep(500);
        Harness.await(() -> true);
        assertEquals(1, Harness.server.tokens.size());

        // A different token is reported again, giving the backend a second entry.
        service.handleIntent(new Intent("com.google.firebase.messaging.NEW_TOKEN").putExtra("token", "push-2"));
        Harness.await(() -> "push-2".equals(settings.getString("FCMToken", null)));
        assertEquals(2, Harness.server.tokens.size());
    }

    @Test
    public void typeOneNotificationOpensTheAppAndOffersItsLinks() throws Exception {
        register();
        // The first message carries page fields and no links. The second carries a tap URL and two
        // named links. The page id is sent as the string "10" and comes back as the long extra 10.
        deliver("type", "1", "notification_id", "1", "title", "Autumn", "message", "New packs",
                "page_id", "10", "page_title", "Featured");
        deliver("type", "1", "notification_id", "2", "title", "Dogs", "message", "Woof",
                "intent_url", "packs.example/101", "intent1_name", "Cats", "intent1_url", "packs.example/cats",
                "intent2_name", "Space", "intent2_url", "https://packs.example/space");

        Notification page = notifications.getNotification(1);
        assertEquals("Autumn", page.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("New packs", page.extras.getString(Notification.EXTRA_TEXT));
        // A message without intent1/intent2 fields gets no action buttons at all (null, not an
        // empty array).
        assertNull(page.actions);
        // its tap opens the app, which opens the page
        settings.edit().putBoolean("ShowIntro", false).commit();
        // getSavedIntent gives the Intent packed inside the notification's PendingIntent; building
        // LaunchActivity with it replays the tap.
        Intent tap = shadowOf(page.contentIntent).getSavedIntent();
        LaunchActivity home = Robolectric.buildActivity(LaunchActivity.class, tap).setup().get();
        Intent list = shadowOf(home).getNextStartedActivity();
        assertEquals(ListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals(10, list.getLongExtra("page_id", 0));
        assertEquals("Featured", list.getStringExtra("page_title"));

        Notification links = notifications.getNotification(2);
        assertEquals("http://packs.example/101", shadowOf(links.contentIntent).getSavedIntent().getDataString());
        // The actions follow the field numbering: intent1 first, intent2 second.
        assertEquals(2, links.actions.length);
        assertEquals("Cats", links.actions[0].title.toString());
        assertEquals("http://packs.example/cats", shadowOf(links.actions[0].actionIntent).getSavedIntent().getDataString());
        assertEquals("Space", links.actions[1].title.toString());
        assertEquals("https://packs.example/space", shadowOf(links.actions[1].actionIntent).getSavedIntent().getDataString());
    }

    @Test
    public void otherTypesRefreshConfigStoreUrlsAndUpdatesWhileMalformedOnesAreReported() throws Exception {
        register();
        // type 2: a fresh config is fetched again
        long fetched = System.currentTimeMillis() - 1;
        settings.edit().putLong("DeviceConfigTimestamp", fetched).commit();
        deliver("type", "2");
        Harness.await(() -> settings.getLong("DeviceConfigTimestamp", 0) > fetched);

        // type 4: the next start's update check offers the update
        deliver("type", "4", "update_url", "https://packs.example/app", "update_package_name", "org.sticker.market",
                "update_enable", "true", "update_version_code", "7", "force_update_enable", "false", "force_update_version_code", "0");
        // The update fields are already stored when deliver returns, so no polling is needed here.
        assertEquals("https://packs.example/app", DeviceSettings.getInstance().getUpdateUrl());
        settings.edit().putBoolean("ShowIntro", false).commit();
        // This launch has no tap intent, which makes it a normal start; its update check is
        // expected to show the dialog read below.
        LaunchActivity home = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        Dialog update = ShadowDialog.getLatestDialog();
        assertTrue(update.isShowing());
        assertEquals(home.getString(R.string.update_message), ((TextView) update.findViewById(android.R.id.message)).getText().toString());

        // malformed: reported to Crashlytics, nothing posted
        deliver("type", "1", "title", "Late", "message", "Never", "time", "soon");
        // Types 2 and 4 post nothing, so any notification counted here would have come from the
        // malformed message.
        assertEquals(0, notifications.size());
        // Crashlytics writes its event files in the background, so reported is polled rather than
        // checked once.
        Harness.await(GcmPushListenerServiceTest::reported);

        // type 3: server, invite and asset base URLs, here those of another stand-in
        BackendServer other = new BackendServer(Harness.SERVER_KEY);
        try {
            // Only s_url is sent through CryptoHelper.encrypt; the invite and asset URLs go as
            // plain text.
            deliver("type", "3", "s_url", CryptoHelper.getInstance().encrypt(other.url()),
                    "i_url", other.url() + "invite/", "b_url", other.assetBaseUrl());
            assertEquals(other.url() + "invite/", settings.getString("InviteLinkBaseUrl", null));
            // Sticker URLs are built as asset base + identifier + "/" + file name, for example
            // base + "cats/tray.png".
            assertEquals(other.assetBaseUrl() + "cats/tray.png", StickerUrlBuilder.buildStickerUrl("cats", "tray.png"));
            // The cached Retrofit instance is dropped, so the registration below goes through a
            // freshly built client rather than one made for the first backend.
            RetrofitClient.retrofit = null; // as on the next start
            ApiClient.getInstance().registerDevice(null);
            // The device's token turning up at the second backend shows that the new server URL is
            // in use.
            Harness.await(() -> other.tokens.containsKey(DeviceSettings.getInstance().getToken()));
        } finally {
            // The second backend is stopped even when an assertion fails, so it does not outlive
            // the test.
            other.stop();
        }
    }

    @Test
    public void notificationsShowTheirImagesOrFallBackToText() throws Exception {
        register();
        String files = Harness.server.assetBaseUrl();
        // The five cases are text only, a large icon, a big picture, and a missing file for each
        // of the two image fields.
        deliver("type", "1", "notification_id", "1", "title", "Text", "message", "Only text");
        deliver("type", "1", "notification_id", "2", "title", "Icon", "message", "Cats", "image_url", files + "cats/banner.png");
        deliver("type", "1", "notification_id", "3", "title", "Picture", "message", "Cats", "big_image_url", files + "cats/tray.png");
        deliver("type", "1", "notification_id", "4", "title", "Icon", "message", "Gone", "image_url", files + "cats/none.png");
        deliver("type", "1", "notification_id", "5", "title", "Picture", "message", "Gone", "big_image_url", files + "cats/none.png");
        // Images load in the background, so the checks wait until all five notifications are
        // posted.
        Harness.await(() -> notifications.size() == 5);

        // the launcher icon is square, the banner wide (both scaled to the large icon's size)
        assertEquals(48, largeIcon(1).getHeight());
        // The banner keeps its wide aspect ratio when scaled, so its height ends up below 48.
        assertEquals(27, largeIcon(2).getHeight());
        Notification picture = notifications.getNotification(3);
        // A big picture replaces the large icon instead of adding to it; the picture itself is
        // scaled to 96 wide.
        assertNull(picture.getLargeIcon());
        assertEquals(96, ((Bitmap) picture.extras.getParcelable(Notification.EXTRA_PICTURE)).getWidth());
        // When an image file does not exist, the notification falls back to the launcher icon
        // rather than being dropped.
        assertEquals(48, largeIcon(4).getHeight());
        assertEquals(48, largeIcon(5).getHeight());
        // The failed big-picture notification falls back to big-text style, showing its message.
        assertEquals("Gone", notifications.getNotification(5).extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
        assertEquals(NotificationManager.IMPORTANCE_HIGH, notifications.getNotificationChannels().get(0).getImportance());
        assertEquals("Sticker_Market_Channel", notifications.getNotification(1).getChannelId());
    }

    /**
     * Loads the large icon of a posted notification as a bitmap. The cast throws unless the icon
     * is bitmap-backed, and a notification without a large icon fails with a NullPointerException.
     */
    private Bitmap largeIcon(int id) {
        Icon icon = notifications.getNotification(id).getLargeIcon();
        return ((android.graphics.drawable.BitmapDrawable) icon.loadDrawable(StickerApplication.appContext)).getBitmap();
    }

    /** Registers the device with the stand-in, as the app's first start does. */
    private void register() throws Exception {
        ApiClient.getInstance().registerDevice(null);
        // Both conditions matter: the token shows the device is registered, and the config
        // timestamp shows the first config fetch has finished. The type 2 test depends on that
        // timestamp existing.
        Harness.await(() -> DeviceSettings.getInstance().getToken() != null && settings.contains("DeviceConfigTimestamp"));
    }

    /** Hands a data message to the service as Firebase does: the intent of its broadcast. */
    private void deliver(String... data) throws Exception {
        // Each message gets a fresh "google.message_id" from nanoTime, since Firebase's messaging
        // service skips a message id it has recently handled.
        Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE")
                .putExtra("from", "1000").putExtra("google.message_id", "0:" + System.nanoTime());
        // The arguments are read as key, value pairs; ("type", "1") becomes the string extra
        // type="1". An odd count throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < data.length; i += 2) {
            message.putExtra(data[i], data[i + 1]);
        }
        service.handleIntent(message);
        Harness.await(() -> true);
    }

    /** Whether Crashlytics keeps a report of a number format error thrown in handleData. */
    private static boolean reported() {
        // Until Crashlytics has created its folder, Files.walk throws and the method returns
        // false, so the caller's polling simply continues.
        try (Stream<Path> files = Files.walk(new File(StickerApplication.appContext.getFilesDir(), ".crashlytics.v3").toPath())) {
            // Only files whose names start with "event" are searched. A match needs both the
            // exception class and the method name in the same file.
            return files.filter(f -> f.getFileName().toString().startsWith("event")).map(GcmPushListenerServiceTest::read)
                    .anyMatch(event -> event.contains("java.lang.NumberFormatException") && event.contains("GcmPushListenerService.handleData"));
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * A file that cannot be read counts as empty, so it never matches and never aborts the search.
     */
    private static String read(Path file) {
        try {
            return new String(Files.readAllBytes(file));
        } catch (Exception e) {
            return "";
        }
    }
}
