package app.model;

import c8.b_2;

import java.util.List;

/**
 * Same field shape as AppOpenAd: a list of ad units plus a show period.
 */
public class RewardedVideoAd {
    @b_2("ad_units")
    private List<String> adUnits;
    @b_2("show_period")
    private long showPeriod;

}
