/*
 * Callback contract for ad lifecycle events. Every method except onAdFinished receives the adapter
 * that raised the event, and the two failure callbacks also carry a message string.
 */
package ads.mediation;

import com.cfqy.sdk.ma2.adapters.MA2BaseAdapter;

public interface AdEventListener {
    void onAdLoadFailed(MA2BaseAdapter mA2BaseAdapter, String str);

    void onAdReady(MA2BaseAdapter mA2BaseAdapter);

    void onAdStarted(MA2BaseAdapter mA2BaseAdapter);

    void onAdShown(MA2BaseAdapter mA2BaseAdapter);

    void onAdImpression(MA2BaseAdapter mA2BaseAdapter);

    void onAdRewarded(MA2BaseAdapter mA2BaseAdapter);

    void onAdCompleted(MA2BaseAdapter mA2BaseAdapter);

    void onAdError(MA2BaseAdapter mA2BaseAdapter, String str);

    void onAdFinished();
}
