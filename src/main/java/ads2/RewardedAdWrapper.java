/*
 * Adapts a RewardedVideoController, obtained per ad unit and activity, to AdWrapperBase. load,
 * show, isReady, destroy and setAdUnitId forward to the controller. bindListeners, run from the
 * constructor, writes two listeners onto the controller: an AdErrorListener that turns each
 * controller event into the matching notify call, and an AdRevenueListener that reports revenue on
 * load success. Because these are field assignments on the controller, binding replaces any
 * listeners set on it earlier.
 */
package ads2;

import android.app.Activity;

import com.cfqy.sdk.ma2.adapters.MA2BaseAdapter;

import ads.mediation.RewardedVideoController;

import core.AdEntity;
import ad.AdErrorListener;
import core.AdError;

public final class RewardedAdWrapper extends AdWrapperBase {

    public static final int DEFAULT_FLAGS = 0;

    public final RewardedVideoController adManager;

    public RewardedAdWrapper(String adUnitId, Activity activity) {
        super(adUnitId, activity);
        adManager = RewardedVideoController.getInstance(adUnitId, activity);
        // Must run after adManager is assigned, since bindListeners writes into it.
        bindListeners();
    }

    @Override
    public final void setAdUnitId(String adUnitId) {
        // Changes the controller's unit only; this method does not pass the id to the base class.
        adManager.setAdUnitId(adUnitId);
    }

    @Override
    public final boolean isReady() {
        return adManager.isAdReady();
    }

    /**
     * Only acts while an adapter is attached. currentAdapter is cleared before resetAdapter
     * runs, so a second destroy does nothing.
     */
    @Override
    public final void destroy() {
        MA2BaseAdapter loader = adManager.currentAdapter;
        if (loader != null) {
            loader.onDestroy();
            adManager.currentAdapter = null;
            adManager.resetAdapter();
        }
    }

    @Override
    public final void show() {
        // Uses the controller's adUnitId field rather than the id given to the constructor.
        adManager.scheduleShow(adManager.adUnitId);
    }

    public final void load() {
        // initConfig runs before scheduleLoad on every load call.
        adManager.initConfig();
        adManager.scheduleLoad();
    }

    public final void bindListeners() {
        // Each callback drops the AdEntity and unit id and forwards only the error, where there is
        // one, to the base class.
        adManager.adListener = new AdErrorListener() {
            @Override
            public final void onAdLoaded(AdEntity adEntity) {
                notifyAdLoaded();
            }

            @Override
            public final void onAdDisplayed(AdEntity adEntity) {
                notifyAdDisplayed();
            }

            @Override
            public final void onAdLoadFailed(String adUnitId, AdError error) {
                notifyAdLoadFailed(error);
            }

            @Override
            public final void onAdClicked(AdEntity adEntity) {
                notifyAdClicked();
            }

            @Override
            public final void onAdDisplayFailed(AdEntity adEntity, AdError error) {
                notifyAdDisplayFailed(error);
            }

            @Override
            public final void onAdHidden(AdEntity adEntity) {
                notifyAdHidden();
            }

            @Override
            public final void onVideoStarted(AdEntity adEntity) {
                notifyVideoStarted();
            }

            @Override
            public final void onVideoCompleted(AdEntity adEntity) {
                notifyVideoCompleted();
            }
        };
        adManager.listener = new AdRevenueListener();
    }
}
