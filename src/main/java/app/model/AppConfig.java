/*
 * Read-only Gson model of the app configuration: two periods, nested ad and update settings, and
 * localized share and invite texts. There are no setters or explicit constructors, so
 * deserialization is the only thing that fills these fields. The getters return the stored
 * references, so a list or object missing from the JSON comes back null and a missing period comes
 * back 0.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AppConfig {
    @SerializedName("period")
    private long period;
    @SerializedName("notification_period")
    private long notificationPeriod;
    @SerializedName("ad_config")
    private AdConfig adConfig;
    @SerializedName("update_info")
    private UpdateInfo updateInfo;
    @SerializedName("share_texts")
    private List<LocalizedText> shareTexts;
    @SerializedName("invite_texts")
    private List<LocalizedText> inviteTexts;

    public AdConfig getAdConfig() {
        return adConfig;
    }

    public List<LocalizedText> getInviteTexts() {
        return inviteTexts;
    }

    public long getNotificationPeriod() {
        return notificationPeriod;
    }

    public long getPeriod() {
        return period;
    }

    public List<LocalizedText> getShareTexts() {
        return shareTexts;
    }

    public UpdateInfo getUpdateInfo() {
        return updateInfo;
    }
}
