package app.model;

import c8.b_2;

/**
 * Page id and title can only be read; pageId reads 0 when never assigned.
 */
public class PageSummary {
    @b_2("page_id")
    private long pageId;
    @b_2("title")
    private String title;

    public long getPageId() {
        return pageId;
    }

    public String getTitle() {
        return title;
    }
}
