/*
 * Gson model that pairs an ad config id with an avatar image and a show-image flag.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

public class AdAvatar {
    @SerializedName("ad_config_id")
    private long adConfigId;
    @SerializedName("avatar")
    private ImageInfo avatar;
    @SerializedName("show_image")
    private boolean showImage;
}
