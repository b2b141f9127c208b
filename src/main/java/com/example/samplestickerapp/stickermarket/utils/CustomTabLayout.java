package com.example.samplestickerapp.stickermarket.utils;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import java.lang.reflect.Field;

import com.google.android.material.tabs.TabLayout;

import app.common.AppUtils;

public class CustomTabLayout extends TabLayout {
    public int dividerFactor = 3;

    public final void updateTabWidth() {
        Context context = getContext();
        float density = AppUtils.density;
        int[] displayMetrics = {0, 0};
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        displayMetrics[0] = point.x;
        displayMetrics[1] = point.y;
        // falls back to the display metrics, then to the deprecated getters, while the size is still zero
        if (displayMetrics[0] == 0 || displayMetrics[1] == 0) {
            DisplayMetrics metrics = new DisplayMetrics();
            display.getMetrics(metrics);
            displayMetrics[0] = metrics.widthPixels;
            displayMetrics[1] = metrics.heightPixels;
        }
        if (displayMetrics[0] == 0 || displayMetrics[1] == 0) {
            displayMetrics[0] = display.getWidth();
            displayMetrics[1] = display.getHeight();
        }
        int width = displayMetrics[0] / dividerFactor;
        Field fd;
        try {
            fd = TabLayout.class.getDeclaredField("requestedTabMinWidth"); // private field of the superclass, set via reflection
            fd.setAccessible(true);
            fd.set(CustomTabLayout.this, width);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    public CustomTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        updateTabWidth();
    }

    public void setDividerFactor(int factor) {
        this.dividerFactor = factor;
        updateTabWidth();
    }
}
