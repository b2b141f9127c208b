/*
 * Gson model of ad settings: three ad lists kept as untyped objects, plus rewarded-video and
 * app-open ad settings.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AdConfig {
    @SerializedName("native_ads")
    private List<Object> nativeAds;
    @SerializedName("banner_ads")
    private List<Object> bannerAds;
    @SerializedName("interstitial_ads")
    private List<Object> interstitialAds;
    @SerializedName("rewarded_video")
    private RewardedVideoAd rewardedVideo;
    @SerializedName("app_open_ad")
    private AppOpenAd appOpenAd;
}
