package core;

import android.app.Activity;

import ad.AdErrorListener;

import java.lang.ref.WeakReference;

import sdk.core.ThreadUtils;

/** One ad placement: its unit, request, state and the game's listener, told on the main thread. */
public abstract class AdEntity {
    public String adUnitId;
    public String requestId;
    public int state;
    /**
     * Weak, so the ad never keeps a closed activity alive. get() may return null.
     */
    public WeakReference<Activity> activityRef;
    public long loadStartTime;
    public AdErrorListener adListener;

    public AdEntity(String adUnitId, Activity activity) {
        this.adUnitId = adUnitId;
        this.activityRef = new WeakReference<>(activity);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /** "banner", "inter" or "rv". */
    public abstract String getAdTypeName();

    /**
     * The listener is read on the main thread at delivery time. If it is null then, the event is
     * dropped silently.
     */
    private void tell(java.util.function.Consumer<AdErrorListener> call) {
        ThreadUtils.runOnMainThread(() -> {
            AdErrorListener l = adListener;
            if (l != null) {
                call.accept(l);
            }
        }, 0L);
    }

    public void notifyLoaded() {
        tell(l -> l.onAdLoaded(this));
    }

    public void notifyStarted() {
        tell(l -> {
            // Displayed always comes before started, both in one main-thread task.
            l.onAdDisplayed(this);
            l.onVideoStarted(this);
        });
    }

    public void notifyCompleted() {
        tell(l -> l.onVideoCompleted(this));
    }

    /** The reward: the game hears it as the video's completion. */
    public void notifyRewarded() {
        // Same callback as notifyCompleted, so a listener cannot tell a reward from a completion.
        tell(l -> l.onVideoCompleted(this));
    }

    /** An end without an adapter: the same as a close. */
    public void notifyFinished() {
        resetAdapter();
    }

    public void emitError(AdError error) {
        // Passes the unit id, not this entity.
        tell(l -> l.onAdLoadFailed(adUnitId, error));
    }

    public void dispatchError(AdError error) {
        tell(l -> l.onAdDisplayFailed(this, error));
    }

    /** After a close: ready for the next load. */
    public void resetAdapter() {
        // state drops to 0 at once on the calling thread. onAdHidden arrives later on the main
        // thread.
        state = 0;
        tell(l -> l.onAdHidden(this));
    }
}
