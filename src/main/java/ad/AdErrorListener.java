/*
 * Callbacks the game gets for one ad, from load through display, click, hiding and video playback;
 * a failed load reports the unit id instead of an ad.
 */
package ad;

import core.AdEntity;
import core.AdError;

/** The game's listener for one ad. */
public interface AdErrorListener {
    void onAdLoaded(AdEntity ad);

    void onAdDisplayed(AdEntity ad);

    void onAdLoadFailed(String adUnitId, AdError error);

    void onAdClicked(AdEntity ad);

    void onAdDisplayFailed(AdEntity ad, AdError error);

    void onAdHidden(AdEntity ad);

    void onVideoStarted(AdEntity ad);

    void onVideoCompleted(AdEntity ad);
}
