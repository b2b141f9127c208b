/*
 * Walks the app from its manifest launch intent to the home screen under Robolectric and prints
 * each screen's visible texts. open builds each activity and follows any activity that finishes at
 * once after starting another. The loop in start presses Next on intro screens until only Done is
 * shown, presses that, and opens the next started activity once the current one finishes. On the
 * home activity it waits for either the first page list or an error snackbar, draws frames so the
 * slider is laid out, prints the screen, and always ends with Harness.stop.
 */
package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.example.samplestickerapp.LaunchActivity;
import com.example.samplestickerapp.StickerApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command (see README): StickerApplication starts in Robolectric, the backend stand-in
 * serves on 127.0.0.1, and the launcher activity of the manifest opens as a user starts it. It
 * prints what each screen shows: on a first run the intro, then, after its done button, the home
 * screen with the page set the stand-in serves.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Must come before the first activity opens, because the app's first request reads the
        // server settings written there.
        Harness.startBackend();
        try {
            Intent launch = StickerApplication.appContext.getPackageManager().getLaunchIntentForPackage("org.sticker.market");
            Activity activity = open(launch);
            while (!(activity instanceof LaunchActivity)) {
                // the intro: next through the slides, then done
                print(activity);
                Button button = button(activity.getWindow().getDecorView(), "Next");
                if (button == null) {
                    button = button(activity.getWindow().getDecorView(), "Done");
                    System.out.println("Pressing Done.\n");
                }
                button.performClick();
                // Runs the work the click queued, so the isFinishing check below sees the current
                // state.
                Harness.await(() -> true);
                if (activity.isFinishing()) {
                    activity = open(shadowOf(activity).getNextStartedActivity());
                }
            }
            LaunchActivity home = (LaunchActivity) activity;
            // Either the page set has loaded and the progress card is hidden, or an error snackbar
            // has appeared; only the first case has a list to wait for.
            Harness.await(() -> home.progressCard.getVisibility() != View.VISIBLE || home.snackbar != null);
            if (home.snackbar == null) {
                // the first tab's list loads after the progress card hides; then a frame lays out the slider
                Harness.list(home, 0);
                Harness.drawFrames(home);
            }
            print(home);
        } finally {
            Harness.stop();
        }
    }

    /** Opens the activity the intent names, following a screen that hands on at once. */
    private static Activity open(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup runs the lifecycle from create through resume and makes the window visible.
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        Harness.await(() -> true);
        // peek leaves the intent in the queue, so getNextStartedActivity on the next line takes
        // that same intent; a screen that finishes without starting another is returned as it is.
        if (activity.isFinishing() && shadowOf(activity).peekNextStartedActivity() != null) {
            return open(shadowOf(activity).getNextStartedActivity());
        }
        return activity;
    }

    private static void print(Activity activity) {
        System.out.println("=== " + activity.getClass().getSimpleName() + " ===");
        System.out.println(Harness.screen(activity.getWindow().getDecorView()));
    }

    private static Button button(View view, String text) {
        // isShown also requires every ancestor to be visible, so a button inside a hidden part of
        // the screen is not picked.
        if (view instanceof Button && ((Button) view).getText().toString().equals(text) && view.isShown()) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = button(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
