/*
 * Requests an Amazon video bid for the configured slot id at 320x480 and keeps the response as a
 * keyword with its price point. It reports success or failure to the listener but never shows
 * anything itself. The keyword is exposed through getKeyWord.
 */
package com.cfqy.sdk.ma2.adapters.amazon;

import android.app.Activity;

import com.amazon.device.ads.AdRegistration;
import com.amazon.device.ads.DTBAdCallback;
import com.amazon.device.ads.DTBAdRequest;
import com.amazon.device.ads.DTBAdResponse;
import com.amazon.device.ads.DTBAdSize;
import com.amazon.device.ads.SDKUtilities;
import com.cfqy.sdk.ma2.adapters.MA2BaseAdapter;

import ads.mediation.AdEventListener;

/** An Amazon bid: its response is the keyword that goes with the MAX request. */
public class MA2AmazonAdapter extends MA2BaseAdapter {
    /**
     * Null until a bid succeeds, and cleared again by resetKeyWord or onDestroy.
     */
    private Object keyWord;
    private String keyWordPrice = "";

    public MA2AmazonAdapter(Activity activity, MA2AdapterInfo info, AdEventListener listener) {
        super(activity, info, listener);
    }

    public Object getKeyWord() {
        return keyWord;
    }

    public void resetKeyWord() {
        keyWord = null;
    }

    public String getKeyWordPrice() {
        return keyWordPrice;
    }

    @Override
    public void checkAndInitSDK() {
        // A config without appKey registers with an empty key.
        AdRegistration.getInstance(info.config != null && info.config.containsKey("appKey") ? info.config.getString("appKey") : "", activity);
    }

    @Override
    public int getInitStatus() {
        // Anything short of initialized reads as 4 (still starting), never as failed.
        return AdRegistration.isInitialized() ? 2 : 4;
    }

    @Override
    protected void loadAd() {
        DTBAdRequest request = new DTBAdRequest();
        request.setSizes(new DTBAdSize.DTBVideo(320, 480, info.id));
        request.loadAd(new DTBAdCallback() {
            @Override
            public void onSuccess(DTBAdResponse response) {
                // Both fields are set before the listener is told, so the keyword is already
                // available when onAdReady runs.
                keyWord = response;
                keyWordPrice = SDKUtilities.getPricePoint(response);
                listener.onAdReady(MA2AmazonAdapter.this);
            }

            @Override
            public void onFailure(com.amazon.device.ads.AdError error) {
                listener.onAdLoadFailed(MA2AmazonAdapter.this, error.getMessage());
            }
        });
    }

    /** A bid is not shown by itself. */
    @Override
    public boolean isReady() {
        return false;
    }

    @Override
    public void show() {
    }

    @Override
    public void onDestroy() {
        keyWord = null;
    }
}
