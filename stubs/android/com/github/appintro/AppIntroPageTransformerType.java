// Stand-in for AppIntro 6's AppIntroPageTransformerType (com.github.appintro), which no registry
// serves: the page transformers an AppIntro2 screen can use. Only Parallax is used by this app.
package com.github.appintro;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager2.widget.ViewPager2;

public abstract class AppIntroPageTransformerType implements ViewPager2.PageTransformer {

    /**
     * Moves the views of a slide at different speeds while it scrolls: the further down the
     * slide a view is, the more it lags behind the page.
     */
    public static class Parallax extends AppIntroPageTransformerType {
        @Override
        public void transformPage(View page, float position) {
            View slide = page instanceof ViewGroup && ((ViewGroup) page).getChildCount() > 0 ? ((ViewGroup) page).getChildAt(0) : page;
            if (!(slide instanceof ViewGroup)) {
                return;
            }
            ViewGroup group = (ViewGroup) slide;
            for (int i = 0; i < group.getChildCount(); i++) {
                float factor = (i + 1) / (float) (group.getChildCount() + 1);
                group.getChildAt(i).setTranslationX(position * page.getWidth() * factor);
            }
        }
    }
}
