/*
 * Declares the eight events a banner-like slot reports; every one except a load failure passes the
 * slot itself.
 */
package s;

import core.AdEntity;
import core.AdError;

/** The events of a banner-like ad (y.AdInstance). */
public interface AdErrorListener {
    void onAdLoaded(AdEntity ad);

    void onAdClicked(AdEntity ad);

    void onAdFailedToLoad(String message, AdError error);

    void onAdClosed(AdEntity ad);

    void onAdFailedToShow(AdEntity ad, AdError error);

    void onAdImpression(AdEntity ad);

    void onAdOpened(AdEntity ad);

    void onAdShown(AdEntity ad);
}
