package com.cfqy.sdk.ma2.adapters.max;

import android.app.Activity;

import ads.mediation.AdEventListener;

/** The rewarded MAX ad of two units ("id" and "id1"), used in turn from load to load. */
public class MA2MaxAdapterRewardVideoDoublePingPong extends MA2MaxAdapter {
    /**
     * Static, so every instance of this class shares one turn counter instead of each ad keeping
     * its own.
     */
    private static int loads;

    public MA2MaxAdapterRewardVideoDoublePingPong(Activity activity, MA2AdapterInfo info, AdEventListener listener) {
        super(activity, info, listener);
    }

    @Override
    protected void loadAd() {
        // The count goes up before the base load runs, so a unitForLoad call during that load sees
        // the new count.
        loads++;
        super.loadAd();
    }

    @Override
    protected String unitForLoad() {
        // An odd count takes id and an even count takes id1. For example, load 1 gets id, load 2
        // gets id1, and a count of 0 gives id1.
        return loads % 2 == 0 ? info.id1 : info.id;
    }
}
