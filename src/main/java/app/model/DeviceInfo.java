package app.model;

import c8.b_2;

/**
 * Public fields are assigned directly. adId, width, height and screenDensity are private and can
 * only be set through their setters.
 */
public class DeviceInfo {
    @b_2("device_id")
    public String deviceId;
    @b_2("mac_address")
    public String macAddress;
    @b_2("push_token")
    public String pushToken;
    @b_2("model")
    public String model;
    @b_2("os")
    public String os;
    @b_2("os_version")
    public String osVersion;
    @b_2("manufacturer")
    public String manufacturer;
    @b_2("brand")
    public String brand;
    @b_2("carrier")
    public String carrier;
    @b_2("ad_id")
    private String adId;
    @b_2("version_code")
    public int versionCode;
    @b_2("version_name")
    public String versionName;
    @b_2("width")
    private int width;
    @b_2("height")
    private int height;
    /**
     * Held as a float, unlike width and height, which are ints.
     */
    @b_2("screen_density")
    private float screenDensity;

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setScreenDensity(float screenDensity) {
        this.screenDensity = screenDensity;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
