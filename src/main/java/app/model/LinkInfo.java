/*
 * Read-only Gson model of a link item: a target URL, small and big images, a package name, a page
 * id and title, and a description. With no setters, values come only from JSON, so absent objects
 * and strings stay null and pageId stays 0.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

public class LinkInfo {
    @SerializedName("url")
    private String url;
    @SerializedName("image")
    private ImageInfo image;
    @SerializedName("big_image")
    private ImageInfo bigImage;
    @SerializedName("package_name")
    private String packageName;
    @SerializedName("page_id")
    private long pageId;
    @SerializedName("page_title")
    private String pageTitle;
    @SerializedName("description")
    private String description;

    public ImageInfo getBigImage() {
        return bigImage;
    }

    public String getDescription() {
        return description;
    }

    public ImageInfo getImage() {
        return image;
    }

    public long getPageId() {
        return pageId;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getPageTitle() {
        return pageTitle;
    }

    public String getUrl() {
        return url;
    }
}
