// Stand-in for AppIntro 6's AppIntro2 (com.github.appintro), which no registry serves: an activity
// that pages through the slides added with addSlide. Its bar holds a skip button (calls
// onSkipPressed), the page indicator and a next button that becomes done on the last slide (calls
// onDonePressed).
package com.github.appintro;

import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import java.util.ArrayList;
import java.util.List;

public abstract class AppIntro2 extends AppCompatActivity {

    private final List<Fragment> slides = new ArrayList<>();
    private ViewPager2 pager;
    private LinearLayout indicator;
    private Button skipButton, nextButton;
    private int selectedIndicatorColor = 0xFFFFFFFF, unselectedIndicatorColor = 0x80FFFFFF;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pager = new ViewPager2(this);
        pager.setId(View.generateViewId());
        pager.setAdapter(new FragmentStateAdapter(this) {
            @Override
            public Fragment createFragment(int position) {
                return slides.get(position);
            }

            @Override
            public int getItemCount() {
                return slides.size();
            }
        });
        pager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                updateBar();
            }
        });

        skipButton = new Button(this);
        skipButton.setText("Skip");
        skipButton.setOnClickListener(v -> onSkipPressed(currentSlide()));
        nextButton = new Button(this);
        nextButton.setOnClickListener(v -> {
            // Next and done act with no SlidePolicy check in this stub, unlike AppIntro, which
            // keeps the user on a slide implementing SlidePolicy while its isPolicyRespected
            // returns false.
            if (pager.getCurrentItem() < slides.size() - 1) {
                pager.setCurrentItem(pager.getCurrentItem() + 1);
            } else {
                onDonePressed(currentSlide());
            }
        });
        indicator = new LinearLayout(this);
        indicator.setGravity(Gravity.CENTER);

        LinearLayout bar = new LinearLayout(this);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.addView(skipButton);
        bar.addView(indicator, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(nextButton);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(pager, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);
        updateBar();
    }

    public void addSlide(Fragment fragment) {
        slides.add(fragment);
        pager.getAdapter().notifyItemInserted(slides.size() - 1);
        updateBar();
    }

    public void setTransformer(AppIntroPageTransformerType transformer) {
        pager.setPageTransformer(transformer);
    }

    public void setIndicatorColor(int selectedIndicatorColor, int unselectedIndicatorColor) {
        this.selectedIndicatorColor = selectedIndicatorColor;
        this.unselectedIndicatorColor = unselectedIndicatorColor;
        updateBar();
    }

    public void setSkipButtonEnabled(boolean enabled) {
        skipButton.setVisibility(enabled ? View.VISIBLE : View.INVISIBLE);
    }

    /** Called when the done button is pressed on the last slide; subclasses act on it. */
    protected void onDonePressed(Fragment currentFragment) {
    }

    /** Called when the skip button is pressed; subclasses act on it. */
    protected void onSkipPressed(Fragment currentFragment) {
    }

    private Fragment currentSlide() {
        return slides.isEmpty() ? null : slides.get(pager.getCurrentItem());
    }

    private void updateBar() {
        int current = pager.getCurrentItem();
        nextButton.setText(current < slides.size() - 1 ? "Next" : "Done");
        indicator.removeAllViews();
        int size = (int) (8 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < slides.size(); i++) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(i == current ? selectedIndicatorColor : unselectedIndicatorColor);
            View dotView = new View(this);
            dotView.setBackground(dot);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.setMargins(size / 2, 0, size / 2, 0);
            indicator.addView(dotView, params);
        }
    }
}
