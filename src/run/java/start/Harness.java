/*
 * Runs the app under Robolectric against a local BackendServer. startBackend must run before the
 * app's first request: it starts the server, stores the key and encrypted URL in the
 * ApplicationDeviceSetting preferences, and drops the cached CryptoHelper and Retrofit client so
 * they are rebuilt from those values. stop must run after each test: it lets the app's work still
 * in flight finish, cancels open HTTP calls, stops the server and nulls every static singleton, so
 * the next test's application builds its own. Between the two, await, list and drawFrames move the
 * main looper forward, and screen renders the view tree as indented text.
 */
package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.samplestickerapp.LaunchActivity;
import com.example.samplestickerapp.StickerApplication;
import com.example.samplestickerapp.StickerPageFragment;
import com.google.firebase.FirebaseApp;

import org.greenrobot.eventbus.EventBus;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import app.common.DeviceInfo;
import app.common.DeviceSettings;
import app.common.UpdateChecker;
import app.network.ApiClient;
import app.network.CryptoHelper;
import app.network.RetrofitClient;
import app.repository.PackRepository;
import backend.BackendServer;

/**
 * Runs the app in Robolectric against the backend stand-in: starts the stand-in on 127.0.0.1 and
 * points the app's settings at it (ServerKey, ServerURL encrypted under it, StickerAssetBaseUrl)
 * before the app's first request. The app keeps its singletons in static fields, which outlive one
 * Robolectric application; stop() clears them so that the next application starts afresh.
 */
public final class Harness {
    /**
     * Stored as ServerKey, and the server is built with the same key, so the app and the server
     * share it.
     */
    public static final String SERVER_KEY = "stand-in-server-key";
    /**
     * Set by startBackend, then stopped and nulled by stop, so it is null between tests.
     */
    public static BackendServer server;

    public static BackendServer startBackend() throws Exception {
        server = new BackendServer(SERVER_KEY);
        // Retrofit answers on the main thread as on a device: it picks that by the VM's name.
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        // Loading the class runs its static initializer while the property reads Dalvik, so the
        // platform is chosen now; restoring the name right after means every later reader sees the
        // real VM.
        Class.forName("retrofit2.Platform");
        System.setProperty("java.vm.name", vm);
        SharedPreferences settings = StickerApplication.appContext.getSharedPreferences("ApplicationDeviceSetting", 0);
        // commit writes synchronously, so the key is in place before CryptoHelper is rebuilt from
        // it below.
        settings.edit().putString("ServerKey", SERVER_KEY).commit();
        // Drops any helper cached under an earlier key, so getInstance builds one after the
        // ServerKey write above.
        CryptoHelper.instance = null;
        settings.edit().putString("ServerURL", CryptoHelper.getInstance().encrypt(server.url()))
                .putString("StickerAssetBaseUrl", server.assetBaseUrl()).commit();
        // Drops a cached client, so the next request builds one from the ServerURL just stored.
        RetrofitClient.retrofit = null;
        // Android creates the app's content providers as its process starts; Robolectric on first use.
        StickerApplication.appContext.getContentResolver().acquireContentProviderClient("org.sticker.market.stickercontentprovider").close();
        return server;
    }

    public static void stop() throws Exception {
        // Runs before anything is cleared, so work still running never sees a half-reset app.
        settle();
        // Only a client that has already been built can have calls in flight.
        if (RetrofitClient.retrofit != null) {
            // No answer to this app's requests may reach the next test's app.
            okhttp3.Dispatcher calls = ((okhttp3.OkHttpClient) RetrofitClient.retrofit.callFactory()).dispatcher();
            // cancelAll only asks calls to stop; the loop then waits until every running call has
            // ended before the server goes away.
            calls.cancelAll();
            while (calls.runningCallsCount() > 0) {
                Thread.sleep(10);
            }
        }
        if (server != null) {
            server.stop();
            server = null;
        }
        // Each of these statics would otherwise keep the last application's context or state;
        // nulling them makes the next getInstance build afresh.
        StickerApplication.daoSession = null;
        DeviceSettings.sharedInstance = null;
        DeviceInfo.instance = null;
        ApiClient.instance = null;
        CryptoHelper.instance = null;
        RetrofitClient.retrofit = null;
        PackRepository.instance = null;
        UpdateChecker.instance = null;
        FirebaseApp.clearInstancesForTest();
        // EventBus keeps its default bus in a private static field; clearing it by reflection
        // drops the subscribers this test's activities registered, and getDefault then makes a new
        // bus.
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        // AppCompat keeps every activity it made, to apply a night mode change to them all.
        Field delegates = androidx.appcompat.app.AppCompatDelegate.class.getDeclaredField("sActivityDelegates");
        delegates.setAccessible(true);
        ((java.util.Collection<?>) delegates.get(null)).clear();
    }

    /**
     * Lets the app's requests and threads still running finish (5 s at most), so that none of them
     * recreates a singleton, with this application's context, after stop() has cleared it.
     */
    private static void settle() throws InterruptedException {
        // A 5 s deadline: once it passes, stop goes on even if threads are still busy.
        long end = System.currentTimeMillis() + 5000;
        // A thread counts as app work while any frame on its stack is in a class whose name starts
        // with app. or is OkHttp's enqueued call; the main looper is idled each round so that
        // callbacks those threads post also run.
        while (System.currentTimeMillis() < end && Thread.getAllStackTraces().entrySet().stream().anyMatch(thread -> thread.getKey() != Thread.currentThread()
                && Arrays.stream(thread.getValue()).anyMatch(f -> f.getClassName().startsWith("app.") || f.getClassName().endsWith("RealCall$AsyncCall")))) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // One last idle runs whatever the last finished thread posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, as the app's callbacks arrive on it. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // 15 s deadline; past it the test fails with an AssertionError rather than hanging.
        long end = System.currentTimeMillis() + 15000;
        // The condition is checked before any idling, and the final idle still runs when it is
        // already true, so await(() -> true) just runs what is queued on the main looper.
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The page list of the given tab, once its first page is shown. */
    public static StickerPageFragment list(LaunchActivity home, long tab) throws InterruptedException {
        // A one-element array, because the lambda can only capture effectively final locals.
        StickerPageFragment[] found = new StickerPageFragment[1];
        Harness.await(() -> {
            // Looked up again each round, because the fragment exists only once the pager has
            // created it; its tag is f followed by the adapter's item id for that position.
            found[0] = (StickerPageFragment) home.getSupportFragmentManager().findFragmentByTag("f" + home.pagerAdapter.getItemId((int) tab));
            return found[0] != null && found[0].pages.size() > 0;
        });
        return found[0];
    }

    /** Runs 30 frames of 50 ms, drawing the screen each time: layout and slides move as it is drawn. */
    public static void drawFrames(Activity activity) {
        View root = activity.getWindow().getDecorView();
        // Draws into an off-screen bitmap the size of the decor view, so the view must already be
        // laid out: a zero width or height makes createBitmap throw.
        Canvas canvas = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 30; i++) {
            // Each frame advances 50 ms of looper time, 1.5 s in all, so animations move forward.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            root.draw(canvas);
        }
    }

    /** The texts the screen shows, one per line, indented by depth in the view tree. */
    public static String screen(View view) {
        StringBuilder out = new StringBuilder();
        describe(view, 0, out);
        return out.toString();
    }

    private static void describe(View view, int depth, StringBuilder out) {
        // INVISIBLE and GONE views are skipped together with all their children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String text = null;
        // Empty texts print nothing; a button's text is shown in brackets, for example [Done].
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text = (view instanceof android.widget.Button ? "[" + ((TextView) view).getText() + "]" : ((TextView) view).getText().toString());
        } else if (view instanceof androidx.appcompat.widget.Toolbar && ((androidx.appcompat.widget.Toolbar) view).getTitle() != null) {
            text = "toolbar: " + ((androidx.appcompat.widget.Toolbar) view).getTitle();
        } else if (view instanceof com.facebook.drawee.view.SimpleDraweeView) {
            text = "(image)";
        }
        if (text != null) {
            out.append("  ".repeat(depth)).append(text).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // Depth grows only below a printed view, so layouts with no text of their own add
                // no indent: a toolbar at depth 0 prints its title there and its children at depth
                // 1.
                describe(((ViewGroup) view).getChildAt(i), text == null ? depth : depth + 1, out);
            }
        }
    }
}
