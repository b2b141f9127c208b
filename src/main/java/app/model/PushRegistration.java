/*
 * Gson model of a push registration with device id, push token and version code; only versionCode
 * is public.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

public class PushRegistration {
    @SerializedName("device_id")
    private String deviceId;

    @SerializedName("push_token")
    private String pushToken;

    @SerializedName("version_code")
    public int versionCode;

    public String getDeviceId() {
        return deviceId;
    }

    public String getPushToken() {
        return pushToken;
    }
}
