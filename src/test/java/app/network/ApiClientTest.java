/*
 * Exercises ApiClient's registration, device config, page, item, feedback and file download calls
 * against a local BackendServer. It checks both what the server received (tokens, request paths,
 * feedback) and what the app stored in the ApplicationDeviceSetting preferences. Every answer goes
 * to one shared callback, which appends the model, "done" for a null model, or the error code to
 * results; tests wait on that list with Harness.await and remove the entries they have checked.
 * setUp starts the server before any request, and tearDown resets all app statics.
 */
package app.network;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;

import com.example.samplestickerapp.StickerApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import app.common.AppUtils;
import app.common.DeviceInfo;
import app.common.DeviceSettings;
import app.model.IdentifiedToken;
import app.model.ItemPage;
import app.model.PageItem;
import backend.BackendServer;
import start.Harness;

@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {
    private BackendServer server;
    private SharedPreferences settings;
    private final List<Object> results = new ArrayList<>();
    /**
     * Errors are stored as boxed Integers, so the checks compare against ints such as 401, -1 or
     * 0.
     */
    private final ApiClient.ApiCallback callback = new ApiClient.ApiCallback() {
        @Override
        public void onSuccess(Object model) {
            results.add(model == null ? "done" : model);
        }

        @Override
        public void onError(int code) {
            results.add(code);
        }
    };

    @Before
    public void setUp() throws Exception {
        server = Harness.startBackend();
        settings = StickerApplication.appContext.getSharedPreferences("ApplicationDeviceSetting", 0);
    }

    @After
    public void tearDown() throws Exception {
        Harness.stop();
    }

    private void register() throws Exception {
        ApiClient.getInstance().registerDevice(callback);
        // Waits for both the stored config and the callback's answer, then empties results so that
        // each test counts only its own answers.
        Harness.await(() -> settings.contains("DeviceConfigTimestamp") && !results.isEmpty());
        results.clear();
    }

    @Test
    public void registrationStoresTokenThenDeviceConfig() throws Exception {
        // Stored before registering; registration is expected to copy it to FCMToken.
        settings.edit().putString("PushString", "push-1").commit();
        register();

        String token = DeviceSettings.getInstance().getToken();
        assertTrue(server.tokens.containsKey(token));
        assertEquals("push-1", settings.getString("FCMToken", null));
        assertEquals(DeviceInfo.getVersionCode(), settings.getInt("LastAppVersionCode", -1));
        assertTrue(settings.getString("DefaultShareTexts", "").contains("Get sticker packs"));
        assertTrue(settings.getString("InviteTexts", "").contains("Join me"));
        // 86400000 ms is 24 hours.
        assertEquals(86400000L, settings.getLong("DeviceConfigPeriod", 0));
        assertEquals("https://packs.example/app", DeviceSettings.getInstance().getUpdateUrl());
        assertEquals("org.sticker.market", settings.getString("update_package_name", null));
        assertFalse(settings.getBoolean("DeviceConfigurationForceUpdate", true));
    }

    @Test
    public void reportInfoRegistersWithoutTokenElseRefreshesDueConfig() throws Exception {
        // There is no token yet, so this call registers and then fetches the config.
        DeviceInfo.getInstance().reportInfo(false);
        Harness.await(() -> settings.contains("DeviceConfigTimestamp"));
        // One token, so registration ran exactly once.
        assertEquals(1, server.tokens.size());

        // config still fresh: nothing is sent
        server.requests.clear();
        DeviceInfo.getInstance().reportInfo(false);
        // Waits for a request that must not come, so it uses a fixed sleep rather than await.
        Thread.sleep(300);
        assertTrue(server.requests.isEmpty());

        // config period passed: only the config is fetched again
        settings.edit().putLong("DeviceConfigTimestamp", 1).commit();
        DeviceInfo.getInstance().reportInfo(false);
        Harness.await(() -> settings.getLong("DeviceConfigTimestamp", 0) > 1);
        // Only the config endpoint is called: the stored token is kept and there is no second
        // registration.
        assertEquals(List.of("/api/device_config/"), server.requests);
        assertEquals(1, server.tokens.size());
    }

    @Test
    public void pagesAskedBeforeTheTokenAreEachAnsweredAfterOneRegistration() throws Exception {
        // Both requests start before any token exists.
        ApiClient.getInstance().fetchPage(10, 1, null, callback);
        ApiClient.getInstance().fetchPage(10, 2, null, callback);
        Harness.await(() -> results.size() == 2);
        assertTrue(results.get(0) instanceof ItemPage && results.get(1) instanceof ItemPage);
        // One token for two waiting requests: they share a single registration.
        assertEquals(1, server.tokens.size());
    }

    @Test
    public void fetchesPageAndItsNextPage() throws Exception {
        ApiClient.getInstance().fetchPage(10, 1, null, callback);
        Harness.await(() -> !results.isEmpty());
        ItemPage first = (ItemPage) results.remove(0);
        assertEquals(2, first.getNextPage());
        assertEquals(201, first.getItems().get(0).getId());
        assertEquals("Popular packs", first.getItems().get(0).getBox().getTitle());

        ApiClient.getInstance().fetchPage(10, first.getNextPage(), null, callback);
        Harness.await(() -> !results.isEmpty());
        ItemPage second = (ItemPage) results.get(0);
        // A next page of 0 marks the last page.
        assertEquals(0, second.getNextPage());
        assertEquals(102, second.getItems().get(0).getId());
    }

    @Test
    public void fetchesItem() throws Exception {
        register();
        IdentifiedToken request = new IdentifiedToken();
        request.setId(103);
        request.token = DeviceSettings.getInstance().getToken();
        // Built by hand through ApiRequests and ApiResponseHandler, with the token that register
        // stored, rather than through an ApiClient method.
        ApiRequests.postJson(request, "api/get_item/").enqueue(new ApiResponseHandler(ApiClient.getInstance(), callback));
        Harness.await(() -> !results.isEmpty());
        PageItem item = (PageItem) results.get(0);
        assertEquals(103, item.getId());
        assertEquals("space", item.getStickerItem().getStickerPack().identifier);
    }

    @Test
    public void sendsFeedback() throws Exception {
        register();
        ApiClient.getInstance().sendFeedback(101, 4, 2, callback);
        Harness.await(() -> !results.isEmpty());
        assertEquals(1, server.feedback.size());
        assertEquals(101, server.feedback.get(0).get("id").getAsLong());
        assertEquals(2, server.feedback.get(0).get("value").getAsInt());
    }

    @Test
    public void downloadsPackFilesIntoDataFolderAndRefusesPaths() throws Exception {
        ApiClient.getInstance().downloadFile("cats", "tray.png", callback);
        ApiClient.getInstance().downloadFile("cats", "1.png", callback);
        Harness.await(() -> results.size() == 2);
        for (String name : new String[]{"tray.png", "1.png"}) {
            File file = AppUtils.getStickerFile("cats", name);
            // Files are written under the app's data folder, which is the parent of its files dir.
            assertTrue(file.getPath().startsWith(StickerApplication.appContext.getFilesDir().getParent()));
            assertArrayEquals(Files.readAllBytes(new File(BackendServer.DATA, "files/cats/" + name).toPath()), Files.readAllBytes(file.toPath()));
        }

        // a file that can't be written is an error, and nothing is left in its place
        File blocked = AppUtils.getStickerFile("cats", "2.png");
        // A directory at the target path makes the file impossible to write.
        blocked.mkdirs();
        ApiClient.getInstance().downloadFile("cats", "2.png", callback);
        Harness.await(() -> results.size() == 3);
        // remove(int) takes index 2, the third answer; 0 is the error code for the failed write.
        assertEquals(0, results.remove(2));
        assertFalse(blocked.exists());

        server.requests.clear();
        // Names that climb out of the pack folder are refused before any request is sent, and no
        // answer is given, so results still holds two entries.
        ApiClient.getInstance().downloadFile("cats", "../tray.png", callback);
        ApiClient.getInstance().downloadFile("../cats", "tray.png", callback);
        Thread.sleep(300);
        assertTrue(server.requests.isEmpty());
        assertEquals(2, results.size());
    }

    @Test
    public void errorPaths() throws Exception {
        // no connection: -1, nothing sent
        ConnectivityManager connectivity = (ConnectivityManager) StickerApplication.appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo network = connectivity.getActiveNetworkInfo();
        // The shadow reports no active network until the saved one is restored below.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        ApiClient.getInstance().fetchPage(10, 1, null, callback);
        Harness.await(() -> !results.isEmpty());
        assertEquals(-1, results.remove(0));
        assertTrue(server.requests.isEmpty());
        shadowOf(connectivity).setActiveNetworkInfo(network);

        // 401: answered, the token is dropped and the device registers again
        DeviceSettings.getInstance().setToken("not-issued");
        ApiClient.getInstance().fetchPage(10, 1, null, callback);
        // tokens.size() == 1 shows that a new registration followed the 401, and the stored config
        // timestamp shows that it completed.
        Harness.await(() -> server.tokens.size() == 1 && settings.contains("DeviceConfigTimestamp"));
        assertEquals(401, results.remove(0));
        assertTrue(server.tokens.containsKey(DeviceSettings.getInstance().getToken()));

        // 426: answered, and a forced update newer than the app is stored
        server.minVersionCode = DeviceInfo.getVersionCode() + 1;
        ApiClient.getInstance().fetchPage(10, 1, null, callback);
        Harness.await(() -> settings.getBoolean("force_update_enable", false) && !results.isEmpty());
        assertEquals(426, results.remove(0));
        // The stored value is the app's version code plus 10, not the server's minVersionCode.
        assertEquals(DeviceInfo.getVersionCode() + 10, settings.getLong("force_update_version_code", 0));
    }

    @Test
    public void answersThatCannotBeDecryptedAreErrors() throws Exception {
        // Port 0 picks a free port; every path answers 200 with a plain JSON string that the app
        // cannot decrypt.
        HttpServer garbled = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        garbled.createContext("/", exchange -> {
            byte[] body = "\"not encrypted\"".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        garbled.start();
        try {
            settings.edit().putString("ServerURL", CryptoHelper.getInstance().encrypt("http://127.0.0.1:" + garbled.getAddress().getPort() + "/")).commit();
            // Forces the client to be rebuilt for the new ServerURL.
            RetrofitClient.retrofit = null;
            // a failed registration is answered, and the next one is sent and answered too
            for (int i = 0; i < 2; i++) {
                ApiClient.getInstance().registerDevice(callback);
                Harness.await(() -> !results.isEmpty());
                // 0 is the error code for an unreadable answer; the second pass shows that a
                // failed registration does not block the next one.
                assertEquals(0, results.remove(0));
            }
            // With a token set, these two requests skip registration and go straight to the
            // server.
            DeviceSettings.getInstance().setToken("token");
            ApiClient.getInstance().fetchPage(10, 1, null, callback);
            ApiClient.getInstance().sendFeedback(101, 4, 2, callback);
            Harness.await(() -> results.size() == 2);
            assertEquals(List.of(0, 0), results);
        } finally {
            // stop(0) closes the server at once, without waiting for open exchanges.
            garbled.stop(0);
        }
    }
}
