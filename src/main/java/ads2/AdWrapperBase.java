/*
 * Base for the game's handle on one ad: subclasses load and show it and call the notify methods.
 * Each notify forwards one event to adListener and does nothing while no listener is set.
 */
package ads2;

import android.app.Activity;

import core.AdEntity;

/** The game's handle on one ad; each notify goes to the game's listener (adListener). */
public abstract class AdWrapperBase extends AdEntity {
    public AdWrapperBase(String adUnitId, Activity activity) {
        super(adUnitId, activity);
    }

    @Override
    public String getAdTypeName() {
        // Fixed at rv for any wrapper that does not override it.
        return "rv";
    }

    public abstract boolean isReady();

    public abstract void destroy();

    public abstract void show();

    public void notifyAdLoaded() {
        if (adListener != null) adListener.onAdLoaded(this);
    }

    public void notifyAdDisplayed() {
        if (adListener != null) adListener.onAdDisplayed(this);
    }

    /**
     * Unlike the other notifies, this one passes the unit id rather than the wrapper, to match
     * AdErrorListener.onAdLoadFailed.
     */
    public void notifyAdLoadFailed(core.AdError error) {
        if (adListener != null) adListener.onAdLoadFailed(adUnitId, error);
    }

    public void notifyAdClicked() {
        if (adListener != null) adListener.onAdClicked(this);
    }

    public void notifyAdDisplayFailed(core.AdError error) {
        if (adListener != null) adListener.onAdDisplayFailed(this, error);
    }

    public void notifyAdHidden() {
        if (adListener != null) adListener.onAdHidden(this);
    }

    public void notifyVideoStarted() {
        if (adListener != null) adListener.onVideoStarted(this);
    }

    public void notifyVideoCompleted() {
        if (adListener != null) adListener.onVideoCompleted(this);
    }
}
