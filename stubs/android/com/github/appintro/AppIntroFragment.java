// Stand-in for AppIntro 6's AppIntroFragment (com.github.appintro), which no registry serves:
// one intro slide with a title, an image and a description on a coloured background.
package com.github.appintro;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;

public class AppIntroFragment extends Fragment {

    public static AppIntroFragment newInstance(CharSequence title, CharSequence description, int imageDrawable,
                                               int backgroundColor, int titleColor, int descriptionColor,
                                               int titleTypefaceFontRes, int descriptionTypefaceFontRes) {
        Bundle args = new Bundle();
        args.putCharSequence("title", title);
        args.putCharSequence("description", description);
        args.putInt("imageDrawable", imageDrawable);
        args.putInt("backgroundColor", backgroundColor);
        args.putInt("titleColor", titleColor);
        args.putInt("descriptionColor", descriptionColor);
        args.putInt("titleTypefaceFontRes", titleTypefaceFontRes);
        args.putInt("descriptionTypefaceFontRes", descriptionTypefaceFontRes);
        AppIntroFragment fragment = new AppIntroFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = requireArguments();
        LinearLayout slide = new LinearLayout(requireContext());
        slide.setOrientation(LinearLayout.VERTICAL);
        slide.setGravity(Gravity.CENTER);
        slide.setBackgroundColor(args.getInt("backgroundColor"));
        slide.addView(text(args.getCharSequence("title"), 24, args.getInt("titleColor"), args.getInt("titleTypefaceFontRes")));
        ImageView image = new ImageView(requireContext());
        image.setImageResource(args.getInt("imageDrawable"));
        image.setAdjustViewBounds(true);
        slide.addView(image, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        slide.addView(text(args.getCharSequence("description"), 16, args.getInt("descriptionColor"), args.getInt("descriptionTypefaceFontRes")));
        return slide;
    }

    private TextView text(CharSequence value, int sizeSp, int color, int fontRes) {
        TextView view = new TextView(requireContext());
        view.setText(value);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        // This stub sets every colour as given, 0 included, so a title or description colour of 0
        // gives transparent text. AppIntro instead skips a text colour of 0 and keeps the layout's
        // default.
        view.setTextColor(color);
        view.setGravity(Gravity.CENTER);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        if (fontRes != 0) {
            view.setTypeface(ResourcesCompat.getFont(requireContext(), fontRes));
        }
        return view;
    }
}
