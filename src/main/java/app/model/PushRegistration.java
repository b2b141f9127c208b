package app.model;

import c8.b_2;

/**
 * versionCode is public; device id and push token can only be read here.
 */
public class PushRegistration {
    @b_2("device_id")
    private String deviceId;

    @b_2("push_token")
    private String pushToken;

    @b_2("version_code")
    public int versionCode;

    public String getDeviceId() {
        return deviceId;
    }

    public String getPushToken() {
        return pushToken;
    }
}
