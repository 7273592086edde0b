/*
 * Wraps a MAX rewarded ad as an adapter and translates MAX callbacks into AdEventListener events.
 * Each load clears the previous result and gets the rewarded ad for the current unit. It then
 * attaches itself as listener and revenue listener and, when a keyword is set, passes it under
 * amazon_ad_response. The loaded MaxAd supplies the creative ids and waterfall details, and paid
 * revenue becomes postPriority in micro-units.
 */
package com.cfqy.sdk.ma2.adapters.max;

import android.app.Activity;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.applovin.sdk.AppLovinSdk;
import com.cfqy.sdk.ma2.adapters.MA2BaseAdapter;

import ads.mediation.AdEventListener;

/** A MAX ad: Amazon's bid (the keyword) goes with the request; the paid revenue sets postPriority. */
public class MA2MaxAdapter extends MA2BaseAdapter implements MaxRewardedAdListener, MaxAdRevenueListener {
    public MaxRewardedAd ad;
    public MaxAd loadedAd;
    public Object keyword;

    public MA2MaxAdapter(Activity activity, MA2AdapterInfo info, AdEventListener listener) {
        super(activity, info, listener);
    }

    /** The MAX unit the next load uses. */
    protected String unitForLoad() {
        // Being protected and non-final, this can be overridden to load another unit;
        // getMaxAdunitID reports the same value.
        return info.id;
    }

    public String getMaxAdunitID() {
        return unitForLoad();
    }

    public String getMaxTestName() {
        return loadedAd == null ? "" : loadedAd.getWaterfall().getTestName();
    }

    public String getMaxWaterFall() {
        return loadedAd == null ? "" : loadedAd.getWaterfall().getName();
    }

    public long getWaterFallLatencyMs() {
        return loadedAd == null ? 0L : loadedAd.getWaterfall().getLatencyMillis();
    }

    public int getWaterFallLoadedLineItemOrder() {
        // Only 0 or -1, meaning a loaded ad exists or not.
        return loadedAd == null ? -1 : 0;
    }

    public int getMaxAdHashCode() {
        return loadedAd == null ? 0 : loadedAd.hashCode();
    }

    /** The parameter for the waterfall config read after a MAX failure. */
    public String getTestPriority() {
        return info.testPriority;
    }

    public void setKeyword(Object keyword) {
        this.keyword = keyword;
    }

    @Override
    public String getCreativeID() {
        return loadedAd == null ? "" : loadedAd.getCreativeId();
    }

    @Override
    public String getMaxAdReviewCreativeID() {
        return loadedAd == null ? "" : loadedAd.getAdReviewCreativeId();
    }

    @Override
    public void checkAndInitSDK() {
        AppLovinSdk sdk = AppLovinSdk.getInstance(activity);
        if (!sdk.isInitialized()) {
            sdk.initializeSdk(null);
        }
    }

    @Override
    public int getInitStatus() {
        return AppLovinSdk.getInstance(activity).isInitialized() ? 2 : 4;
    }

    @Override
    protected void loadAd() {
        // Resets the paid price to -1 (not known) and drops the last loaded ad, so the getters
        // report nothing until new callbacks arrive.
        postPriority = -1;
        loadedAd = null;
        ad = MaxRewardedAd.getInstance(unitForLoad(), activity);
        ad.setListener(this);
        ad.setRevenueListener(this);
        if (keyword != null) {
            // The keyword stays set across loads until setKeyword changes it.
            ad.setLocalExtraParameter("amazon_ad_response", keyword);
        }
        ad.loadAd();
    }

    @Override
    public boolean isReady() {
        return ad != null && ad.isReady();
    }

    @Override
    public void show() {
        // The ADT string is passed as the placement name; ad must already exist, so a load must
        // come first.
        ad.showAd(getADT());
    }

    @Override
    public void onDestroy() {
        if (ad != null) {
            ad.destroy();
        }
    }

    @Override
    public void onAdLoaded(MaxAd maxAd) {
        loadedAd = maxAd;
        listener.onAdReady(this);
    }

    @Override
    public void onAdLoadFailed(String adUnitId, MaxError error) {
        listener.onAdLoadFailed(this, error.getMessage());
    }

    @Override
    public void onAdDisplayed(MaxAd maxAd) {
        listener.onAdStarted(this);
    }

    @Override
    public void onAdDisplayFailed(MaxAd maxAd, MaxError error) {
        listener.onAdError(this, error.getMessage());
    }

    @Override
    public void onAdHidden(MaxAd maxAd) {
        // A hidden ad is reported to the listener as an impression.
        listener.onAdImpression(this);
    }

    @Override
    public void onUserRewarded(MaxAd maxAd) {
        listener.onAdRewarded(this);
    }

    @Override
    public void onAdRevenuePaid(MaxAd maxAd) {
        // Revenue in currency units times one million, rounded; for example, 0.0125 becomes 12500.
        // postPriority is set before onAdShown, so the listener reads the paid price.
        postPriority = (int) Math.round(maxAd.getRevenue() * 1000000d);
        listener.onAdShown(this);
    }
}
