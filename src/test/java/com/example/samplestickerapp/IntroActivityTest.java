/*
 * Drives the first-run intro through Robolectric. A launch of LaunchActivity while the ShowIntro
 * preference is not false finishes at once and forwards to IntroActivity. The test checks two
 * paths: backing out of the first slide leaves the preference unset, so the intro comes back on
 * the next launch. Stepping through all four slides and pressing Done stores false and hands on to
 * a LaunchActivity that stays open. Harness.startBackend runs before any activity is built, and
 * the recursive button finder searches the whole window for a button by its label.
 */
package com.example.samplestickerapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.sticker.market.R;

import start.Harness;

@RunWith(RobolectricTestRunner.class)
public class IntroActivityTest {

    /**
     * JUnit runs this after every test, failing ones included, so a started Harness does not carry
     * into the next test.
     */
    @After
    public void tearDown() throws Exception {
        Harness.stop();
    }

    @Test
    public void introLeftWithoutDoneShowsAgainAndDoneOpensHomeForGood() throws Exception {
        Harness.startBackend();
        // Leaving the first slide with back (its skip button is hidden) stores nothing.
        IntroActivity intro = startIntro();
        // button returns null when no button has this label, so a missing Skip button fails here
        // with a NullPointerException rather than an assertion.
        assertFalse(button(intro, "Skip").isShown());
        // Back goes through the dispatcher as a system back press would, so any registered back
        // callback handles it.
        intro.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(intro.isFinishing());
        // contains checks that the key is absent, not just that it is not true; the 0 is
        // Context.MODE_PRIVATE.
        assertFalse(StickerApplication.appContext.getSharedPreferences("ApplicationDeviceSetting", 0).contains("ShowIntro"));

        // The next start shows the intro again: four slides, then done.
        intro = startIntro();
        // Each row holds the title string, description string and image drawable resource of slide
        // i, in slide order.
        int[][] slides = {
                {R.string.intro_title1, R.string.intro_description1, R.drawable.intro_stickermarket},
                {R.string.intro_title2, R.string.intro_description2, R.drawable.intro_multiplatform},
                {R.string.intro_title3, R.string.intro_description3, R.drawable.intro_categorized},
                {R.string.intro_title4, R.string.intro_description4, R.drawable.intro_conversion}};
        for (int i = 0; i < slides.length; i++) {
            // Each slide's root view is expected to hold the title at child 0, the image at child
            // 1 and the description at child 2.
            ViewGroup slide = (ViewGroup) intro.getSupportFragmentManager().findFragmentByTag("f" + i).getView();
            assertTrue(slide.isShown());
            TextView title = (TextView) slide.getChildAt(0), description = (TextView) slide.getChildAt(2);
            assertEquals(intro.getString(slides[i][0]), title.getText().toString());
            assertEquals(intro.getString(slides[i][1]), description.getText().toString());
            // The Robolectric drawable shadow reports the resource the drawable was loaded from,
            // so this compares resource ids, not pixels.
            assertEquals(slides[i][2], shadowOf(((ImageView) slide.getChildAt(1)).getDrawable()).getCreatedFromResId());
            assertEquals(intro.getColor(R.color.backgroundColor), ((ColorDrawable) slide.getBackground()).getColor());
            assertEquals(intro.getColor(R.color.colorPrimary), title.getCurrentTextColor());
            assertEquals(intro.getColor(R.color.darkTextColor), description.getCurrentTextColor());
            // Slides 0 to 2 press Next; the last slide (i == 3) presses Done.
            button(intro, i < 3 ? "Next" : "Done").performClick();
            // The condition is always true, so any effect of this call comes from Harness.await
            // itself, not from waiting on a state.
            Harness.await(() -> true);
        }
        assertTrue(intro.isFinishing());
        // The default of true means an absent key would fail this check, so the preference has to
        // be stored as false.
        assertFalse(StickerApplication.appContext.getSharedPreferences("ApplicationDeviceSetting", 0).getBoolean("ShowIntro", true));
        Intent home = shadowOf(intro).getNextStartedActivity();
        assertEquals(LaunchActivity.class.getName(), home.getComponent().getClassName());
        // Building LaunchActivity from the handed-on intent, now with the preference false, checks
        // that it neither finishes nor forwards again.
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class, home).setup().get();
        assertFalse(launch.isFinishing());
        assertNull(shadowOf(launch).getNextStartedActivity());
    }

    /** Starts the app as its launcher icon does; on a start with the intro due it hands on to it. */
    private static IntroActivity startIntro() throws Exception {
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        assertTrue(launch.isFinishing());
        Intent next = shadowOf(launch).getNextStartedActivity();
        assertEquals(IntroActivity.class.getName(), next.getComponent().getClassName());
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class, next).setup().get();
        Harness.await(() -> true);
        return intro;
    }

    private static Button button(IntroActivity intro, String text) {
        return button(intro.getWindow().getDecorView(), text);
    }

    /**
     * Depth-first, parent before children, in child order; the first match wins and null means no
     * button in the tree has this exact text.
     */
    private static Button button(View view, String text) {
        if (view instanceof Button && ((Button) view).getText().toString().equals(text)) {
            return (Button) view;
        }
        // The instanceof check in the loop condition keeps leaf views out of the loop.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            Button found = button(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
