/*
 * Gson payload that describes the device: identifiers, push token, hardware, OS, carrier, app
 * version and screen metrics. Most fields are public and assigned directly. The ad id and the
 * three screen values are private and can only be set through the setters below. Gson still
 * serializes private fields, so every field here reaches the JSON.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

public class DeviceInfo {
    @SerializedName("device_id")
    public String deviceId;
    @SerializedName("mac_address")
    public String macAddress;
    @SerializedName("push_token")
    public String pushToken;
    @SerializedName("model")
    public String model;
    @SerializedName("os")
    public String os;
    @SerializedName("os_version")
    public String osVersion;
    @SerializedName("manufacturer")
    public String manufacturer;
    @SerializedName("brand")
    public String brand;
    @SerializedName("carrier")
    public String carrier;
    /**
     * Private with a setter only; a null value stays null until setAdId is called.
     */
    @SerializedName("ad_id")
    private String adId;
    @SerializedName("version_code")
    public int versionCode;
    @SerializedName("version_name")
    public String versionName;
    /**
     * Width, height and density stay 0 until their setters run, and the payload sends them that
     * way.
     */
    @SerializedName("width")
    private int width;
    @SerializedName("height")
    private int height;
    @SerializedName("screen_density")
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
