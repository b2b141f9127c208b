package app.model;

import c8.b_2;

import java.util.List;

public class ItemBox {
    @b_2("page_id")
    private long pageId;
    @b_2("title")
    private String title;
    @b_2("all_text")
    private String allText;
    @b_2("items")
    private List<PageItem> items;

    public String getAllText() {
        return allText;
    }

    /**
     * Returns the held list itself, so edits by callers change this box.
     */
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
