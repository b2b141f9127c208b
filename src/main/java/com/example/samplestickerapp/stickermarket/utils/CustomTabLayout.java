/*
 * Gives each tab a minimum width equal to a fixed share of the screen width. updateTabWidth
 * measures the display, divides its width by dividerFactor and writes the result into TabLayout's
 * private requestedTabMinWidth by reflection. It runs once in the constructor and again whenever
 * setDividerFactor changes the divisor.
 */
package com.example.samplestickerapp.stickermarket.utils;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import java.lang.reflect.Field;

import com.google.android.material.tabs.TabLayout;

public class CustomTabLayout extends TabLayout {
    /**
     * Divisor applied to the display width. A value of zero makes updateTabWidth throw
     * ArithmeticException.
     */
    public int dividerFactor = 3;

    public final void updateTabWidth() {
        Context context = getContext();
        int[] displaySize = {0, 0};
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        displaySize[0] = point.x;
        displaySize[1] = point.y;
        // falls back to the display metrics, then to the deprecated getters, while the size is still zero
        if (displaySize[0] == 0 || displaySize[1] == 0) {
            DisplayMetrics metrics = new DisplayMetrics();
            display.getMetrics(metrics);
            displaySize[0] = metrics.widthPixels;
            displaySize[1] = metrics.heightPixels;
        }
        if (displaySize[0] == 0 || displaySize[1] == 0) {
            displaySize[0] = display.getWidth();
            displaySize[1] = display.getHeight();
        }
        // For example, a 1080-pixel-wide display with the default factor 3 gives 360 pixels;
        // integer division drops any remainder.
        int width = displaySize[0] / dividerFactor;
        Field field;
        try {
            field = TabLayout.class.getDeclaredField("requestedTabMinWidth"); // private field of the superclass, set via reflection
            field.setAccessible(true);
            field.set(CustomTabLayout.this, width);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    public CustomTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Runs after super so the inherited field already exists and can be overwritten.
        updateTabWidth();
    }

    public void setDividerFactor(int factor) {
        this.dividerFactor = factor;
        updateTabWidth();
    }
}
