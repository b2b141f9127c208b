/*
 * Read-only Gson model of a titled group of page items, with a page id and an allText string;
 * items is null when absent from the JSON.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ItemBox {
    @SerializedName("page_id")
    private long pageId;
    @SerializedName("title")
    private String title;
    @SerializedName("all_text")
    private String allText;
    @SerializedName("items")
    private List<PageItem> items;

    public String getAllText() {
        return allText;
    }

    public List<PageItem> getItems() {
        return items;
    }

    public long getPageId() {
        return pageId;
    }

    public String getTitle() {
        return title;
    }
}
