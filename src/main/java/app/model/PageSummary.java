/*
 * Gson model that names a page by id and title; PageItem holds one as its tab.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

public class PageSummary {
    @SerializedName("page_id")
    private long pageId;
    @SerializedName("title")
    private String title;

    public long getPageId() {
        return pageId;
    }

    public String getTitle() {
        return title;
    }
}
