package app.model;

import c8.b_2;

/**
 * Has getters only. image and bigImage are Parcelable ImageInfo objects, though this class is not
 * Parcelable.
 */
public class LinkInfo {
    @b_2("url")
    private String url;
    @b_2("image")
    private ImageInfo image;
    @b_2("big_image")
    private ImageInfo bigImage;
    @b_2("package_name")
    private String packageName;
    @b_2("page_id")
    private long pageId;
    @b_2("page_title")
    private String pageTitle;
    @b_2("description")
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

    /**
     * pageId is a primitive, so it reads 0 when never assigned.
     */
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
