package app.model;

import c8.b_2;

import java.util.List;

public class Slider {
    @b_2("items")
    private List<PageItem> items;
    @b_2("scroll_time")
    private int scrollTime;

    /**
     * Returns the held list itself, so edits by callers change this slider.
     */
    public List<PageItem> getItems() {
        return items;
    }

    public int getScrollTime() {
        return scrollTime;
    }
}
