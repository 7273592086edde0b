package com.cfqy.sdk.ma2.adapters.max;

import android.app.Activity;

import ads.mediation.AdEventListener;

/** The rewarded MAX ad of one unit. */
public class MA2MaxAdapterRewardVideo extends MA2MaxAdapter {
    /**
     * All behavior, including which unit loads, comes from MA2MaxAdapter; this class adds nothing.
     */
    public MA2MaxAdapterRewardVideo(Activity activity, MA2AdapterInfo info, AdEventListener listener) {
        super(activity, info, listener);
    }
}
