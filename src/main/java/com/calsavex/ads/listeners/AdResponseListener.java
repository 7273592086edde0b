/*
 * Callback receiving an ad provider when an ad arrives, or an error otherwise.
 */
package com.calsavex.ads.listeners;

import app.provider.AdProvider;

import com.calsavex.ads.exceptions.DIOError;

public interface AdResponseListener {

    void onAdReceived(AdProvider adProvider);

    void onNoAds(DIOError err);

}
