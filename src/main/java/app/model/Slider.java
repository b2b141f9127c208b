/*
 * Gson model of a slider: its page items and an integer scroll time. Each item is a PageItem,
 * which can itself hold a slider.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Slider {
    @SerializedName("items")
    private List<PageItem> items;
    @SerializedName("scroll_time")
    private int scrollTime;

    public List<PageItem> getItems() {
        return items;
    }

    public int getScrollTime() {
        return scrollTime;
    }
}
