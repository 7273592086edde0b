package com.cfqy.sdk.ma2.adapters.amazon;

import android.app.Activity;

import ads.mediation.AdEventListener;

/** The Amazon bid for a rewarded video. */
public class MA2AmazonAdapterRewardVideo extends MA2AmazonAdapter {
    /**
     * Behaves as the base Amazon adapter; only its type marks rewarded video.
     */
    public MA2AmazonAdapterRewardVideo(Activity activity, MA2AdapterInfo info, AdEventListener listener) {
        super(activity, info, listener);
    }
}
