// Stand-in for the AppLovin SDK (MAX mediation): plain ads that load and show on request; no money moves.
package com.applovin.mediation;

public interface MaxAdRevenueListener {
    void onAdRevenuePaid(MaxAd ad);
}
