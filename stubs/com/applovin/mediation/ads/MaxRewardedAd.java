// Stand-in for the AppLovin SDK (MAX mediation): plain ads that load and show on request; no money moves.
// One ad per unit. A load answers on the main looper: loaded, or "No Fill" for a unit in
// failingUnits (a test's own setting). A show reports displayed, rewarded and revenue at once,
// and hidden when the player closes the ad a second later.
package com.applovin.mediation.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdWaterfallInfo;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxRewardedAdListener;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class MaxRewardedAd {
    public static final Set<String> failingUnits = new HashSet<>();
    private static final Map<String, MaxRewardedAd> ads = new HashMap<>();
    private final String adUnitId;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Map<String, Object> extras = new HashMap<>();
    private MaxRewardedAdListener listener;
    private MaxAdRevenueListener revenueListener;
    private MaxAd loaded;

    private MaxRewardedAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public static synchronized MaxRewardedAd getInstance(String adUnitId, Activity activity) {
        MaxRewardedAd ad = ads.get(adUnitId);
        if (ad == null) {
            ad = new MaxRewardedAd(adUnitId);
            ads.put(adUnitId, ad);
        }
        return ad;
    }

    public void setListener(MaxRewardedAdListener listener) {
        this.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener listener) {
        this.revenueListener = listener;
    }

    public void setLocalExtraParameter(String key, Object value) {
        extras.put(key, value);
    }

    public void loadAd() {
        long start = SystemClock.uptimeMillis();
        main.post(() -> {
            if (failingUnits.contains(adUnitId)) {
                listener.onAdLoadFailed(adUnitId, new MaxError(204, "No Fill"));
            } else {
                // Here the name only shows whether an Amazon bid was attached; MAX reports the
                // waterfall's own name.
                String waterfall = extras.containsKey("amazon_ad_response") ? "with amazon bid" : "default";
                loaded = new MaxAd(adUnitId, new MaxAdWaterfallInfo(waterfall, SystemClock.uptimeMillis() - start));
                listener.onAdLoaded(loaded);
            }
        });
    }

    public boolean isReady() {
        return loaded != null;
    }

    public void showAd(String placement) {
        MaxAd ad = loaded;
        loaded = null;
        main.post(() -> {
            if (ad == null) {
                listener.onAdDisplayFailed(null, new MaxError(-24, "ad not ready"));
                return;
            }
            listener.onAdDisplayed(ad);
            listener.onUserRewarded(ad);
            if (revenueListener != null) {
                revenueListener.onAdRevenuePaid(ad);
            }
        });
        main.postDelayed(() -> {
            if (ad != null) {
                listener.onAdHidden(ad);
            }
        }, 1000L);
    }

    public void destroy() {
        synchronized (MaxRewardedAd.class) {
            ads.remove(adUnitId);
        }
    }
}
