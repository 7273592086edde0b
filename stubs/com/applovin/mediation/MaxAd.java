// Stand-in for the AppLovin SDK (MAX mediation): plain ads that load and show on request; no money moves.
package com.applovin.mediation;

public class MaxAd {
    private final String adUnitId;
    private final MaxAdWaterfallInfo waterfall;

    public MaxAd(String adUnitId, MaxAdWaterfallInfo waterfall) {
        this.adUnitId = adUnitId;
        this.waterfall = waterfall;
    }

    /** No money moves. */
    public double getRevenue() {
        return 0d;
    }

    /**
     * Always "AppLovin" here; MAX names the network that served the ad.
     */
    public String getNetworkName() {
        return "AppLovin";
    }

    public String getCreativeId() {
        return "creative-" + adUnitId;
    }

    public String getAdReviewCreativeId() {
        return "";
    }

    public MaxAdWaterfallInfo getWaterfall() {
        return waterfall;
    }
}
