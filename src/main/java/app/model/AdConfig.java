package app.model;

import c8.b_2;

import java.util.List;

/**
 * The ad lists hold plain Object elements, unlike the typed rewarded and app-open entries.
 */
public class AdConfig {
    @b_2("native_ads")
    private List<Object> nativeAds;
    @b_2("banner_ads")
    private List<Object> bannerAds;
    @b_2("interstitial_ads")
    private List<Object> interstitialAds;
    @b_2("rewarded_video")
    private RewardedVideoAd rewardedVideo;
    @b_2("app_open_ad")
    private AppOpenAd appOpenAd;
}
