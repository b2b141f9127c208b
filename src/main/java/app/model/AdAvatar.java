package app.model;

import c8.b_2;

/**
 * Has no accessors; no field is read or written within this class.
 */
public class AdAvatar {
    @b_2("ad_config_id")
    private long adConfigId;
    @b_2("avatar")
    private ImageInfo avatar;
    @b_2("show_image")
    private boolean showImage;
}
