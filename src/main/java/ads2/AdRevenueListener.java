/*
 * Reports a rewarded ad's revenue after each successful load. onLoadSuccess posts reportRevenue to
 * the looper thread, which treats the observer as an AbstractAdLoader and builds up to three
 * payloads. The first, a JSONObject, always goes to a_2.getInstance().ckSdRi. The other two are
 * sent only when a_2.iCSAInEt yields a positive value: an ad_impression event through e_2.fiE,
 * and, when two further flags hold and an activity is current, a map through e_2.tjAIiEe.
 */
package ads2;

import config.AdConfig;

import ads.mediation.AbstractAdLoader;

import com.cfqy.sdk.base.MJSDK;
import com.cfqy.sdk.ma2.adapters.MA2BaseAdapter;

import com.facebook.m.t.s.a_2;
import com.facebook.m.t.s.c_2;
import com.facebook.m.t.s.e_2;
import com.facebook.m.t.s.h_2;

import listener.AdLoadListener;
import listener.AdLoadObserver;

import org.json.JSONObject;

import sdk.core.StringChecks;
import sdk.core.ThreadUtils;

public final class AdRevenueListener implements AdLoadListener {

    @Override
    public final void onLoadSuccess(AdLoadObserver loader) {
        // Reporting is posted to the looper thread with a zero delay instead of running on the
        // caller's thread.
        ThreadUtils.instance.postOnLooperThread(() -> reportRevenue(loader), 0L);
    }

    public static void reportRevenue(AdLoadObserver loader) {

        JSONObject fbParams = new JSONObject();
        try {
            fbParams.put("adunit_format", "rewardvideo");
            // A ClassCastException or JSON error in this block is swallowed, so fbParams keeps
            // whatever keys were added before the failure and is still sent below.
            AbstractAdLoader temp = (AbstractAdLoader) loader;
            // Zero or negative revenue is reported as 0.0, and getRevenueValue is read twice.
            fbParams.put("publisher_revenue", temp.getRevenueValue() > 0.0 ? temp.getRevenueValue() : 0.0);
            fbParams.put("network_name", temp.getAdNetworkName());
            fbParams.put("adunit_id", temp.adUnitId);
            fbParams.put("country", c_2.getCny());
            fbParams.put("adgroup_id", temp.getAdapterId());
        } catch (Exception ignored) {
        }
        a_2.getInstance().ckSdRi(fbParams.toString(), a_2.getManT());

        AbstractAdLoader temp = (AbstractAdLoader) loader;
        float revenue = a_2.iCSAInEt(temp.getRevenueValue());
        // Only a positive result drives the two reports below; zero or negative skips both.
        if (revenue > 0) {

            AdConfig adjustParams = new AdConfig();
            try {
                adjustParams.params.put("ad_platform", "acmeads2");
                adjustParams.params.put("ad_source", temp.getAdNetworkName());
                adjustParams.params.put("ad_format", "rewardvideo");
                adjustParams.params.put("ad_unit_name", temp.adUnitId);
                adjustParams.params.put("value", revenue);
                adjustParams.params.put("currency", "USD");
                e_2.fiE("ad_impression", adjustParams.build());
            } catch (Exception ignored) {
            }

            // Both flags must hold and an activity must be current, otherwise this payload is
            // silently skipped.
            if(MJSDK.getIsUseTenjinRoas() && a_2.iTjEtSVD()){
                if(MJSDK.currentActivity != null) {
                    AdConfig tenjinParams = new AdConfig();
                    tenjinParams.params.put("country", h_2.getNCMx());
                    tenjinParams.params.put("ad_unit_id", temp.adUnitId);
                    tenjinParams.params.put("format", "REWARDED");
                    tenjinParams.params.put("placement", temp.getAdapterId());
                    tenjinParams.params.put("network_placement", temp.getAdapterId());
                    tenjinParams.params.put("network_name", temp.getAdNetworkName());
                    tenjinParams.params.put("revenue_precision", "exact");
                    tenjinParams.params.put("revenue", revenue);
                    tenjinParams.params.put("publisher_revenue_decimal", revenue);
                    // Micro units are the float value times one million, e.g. 0.0025 becomes about
                    // 2500.
                    tenjinParams.params.put("publisher_revenue_micro", revenue * 1000000);
                    tenjinParams.params.put("ad_revenue_currency", "USD");
                    MA2BaseAdapter adapter = temp.currentAdapter;
                    String creativeID = null;
                    // The assignment inside the condition captures the adapter's creative ID; a
                    // null adapter or an ID that StringChecks.isEmpty accepts falls back to
                    // "unknown".
                    if (adapter != null && !StringChecks.isEmpty(creativeID = adapter.getCreativeID())) {
                    } else {
                        creativeID = "unknown";
                    }
                    tenjinParams.params.put("creative_id", creativeID);
                    e_2.tjAIiEe(tenjinParams.build());
                }
            }
        }
    }
}
