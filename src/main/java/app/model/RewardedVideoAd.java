/*
 * Gson model that lists rewarded-video ad unit ids and a show period.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RewardedVideoAd {
    @SerializedName("ad_units")
    private List<String> adUnits;
    @SerializedName("show_period")
    private long showPeriod;

}
