package app.model;

import c8.b_2;

import java.util.List;

/**
 * Has no setters, and no field is assigned inside this class.
 */
public class AppConfig {
    @b_2("period")
    private long period;
    @b_2("notification_period")
    private long notificationPeriod;
    @b_2("ad_config")
    private AdConfig adConfig;
    @b_2("update_info")
    private UpdateInfo updateInfo;
    @b_2("share_texts")
    private List<LocalizedText> shareTexts;
    @b_2("invite_texts")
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

    /**
     * The text getters return the held lists themselves, not copies.
     */
    public List<LocalizedText> getShareTexts() {
        return shareTexts;
    }

    public UpdateInfo getUpdateInfo() {
        return updateInfo;
    }
}
