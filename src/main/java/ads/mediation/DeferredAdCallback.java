/*
 * Moves every event from a reflectively built adapter onto the main thread through ThreadUtils,
 * and only there forwards it to the owning loader. Load outcomes go to onAdapterLoaded or
 * onLoadFailed and then cancel and remove that adapter's timeout from the loader's timers map.
 * Display events go to the same hooks and notifications that mediationCallback uses, but this
 * class never changes adapter.status.
 */
package ads.mediation;

import android.os.CountDownTimer;

import com.cfqy.sdk.ma2.adapters.MA2BaseAdapter;

import core.AdError;

import sdk.core.ThreadUtils;

public final class DeferredAdCallback implements AdEventListener {
    /**
     * Every event is forwarded to this loader; one instance is created per adapter in parseConfig.
     */
    public final AbstractAdLoader loader;

    public DeferredAdCallback(AbstractAdLoader loader) {
        this.loader = loader;
    }

    @Override
    public final void onAdReady(MA2BaseAdapter adapter) {
        ThreadUtils.instance.runOnMainThread(() -> {
            this.handleAdapterLoaded(adapter);
        }, 0L);
    }

    @Override
    public final void onAdStarted(MA2BaseAdapter adapter) {
        ThreadUtils.instance.runOnMainThread(() -> {
            this.handleAdStarted();
        }, 0L);
    }

    @Override
    public final void onAdRewarded(MA2BaseAdapter adapter) {
        ThreadUtils.instance.runOnMainThread(() -> {
            this.handleAdShown(adapter);
        }, 0L);
    }

    @Override
    public final void onAdShown(MA2BaseAdapter adapter) {
        ThreadUtils.instance.runOnMainThread(() -> {
            this.handleRevenueReady(adapter);
        }, 0L);
    }

    @Override
    public final void onAdCompleted(MA2BaseAdapter adapter) {
        ThreadUtils.instance.runOnMainThread(() -> {
            this.handleAdCompleted(adapter);
        }, 0L);
    }

    @Override
    public final void onAdError(MA2BaseAdapter adapter, String error) {
        ThreadUtils.instance.runOnMainThread(() -> {
            this.handleAdError(adapter, error);
        }, 0L);
    }

    @Override
    public final void onAdImpression(MA2BaseAdapter adapter) {
        ThreadUtils.instance.runOnMainThread(() -> {
            this.handleAdClosed(adapter);
        }, 0L);
    }

    @Override
    public final void onAdLoadFailed(MA2BaseAdapter adapter, String error) {
        ThreadUtils.instance.runOnMainThread(() -> {
            this.handleLoadFailed(adapter, error);
        }, 0L);
    }

    @Override
    public final void onAdFinished() {
        ThreadUtils.instance.runOnMainThread(() -> {
            this.handleAdFinished();
        }, 0L);
    }

    /**
     * The loader hook runs before the timer is cancelled. Because both happen in one main-thread
     * task, a timer posted to the same thread cannot run between them.
     */
    private void handleAdapterLoaded(MA2BaseAdapter adapter) {
        this.loader.onAdapterLoaded(adapter);
        CountDownTimer timer = (CountDownTimer) this.loader.timers.get(adapter);
        if (timer != null) {
            timer.cancel();
            this.loader.timers.remove(adapter);
        }
    }

    /**
     * Failures follow the same order as successes: the hook runs first, then the timer is
     * cancelled and removed.
     */
    private void handleLoadFailed(MA2BaseAdapter adapter, String error) {
        this.loader.onLoadFailed(adapter, error);
        CountDownTimer timer = (CountDownTimer) this.loader.timers.get(adapter);
        if (timer != null) {
            timer.cancel();
            this.loader.timers.remove(adapter);
        }
    }

    /**
     * Display errors skip the timers map, because the load has already finished, and reach the
     * loader as AdError code 101 with the adapter's message.
     */
    private void handleAdError(MA2BaseAdapter adapter, String error) {
        this.loader.onAdLoadFailedHook(adapter, error);
        this.loader.dispatchError(new AdError(101, error));
    }

    /**
     * The current adapter, not necessarily the one that sent the event, is destroyed and cleared
     * before resetAdapter.
     */
    private void handleAdClosed(MA2BaseAdapter adapter) {
        this.loader.onAdClosed(adapter);
        MA2BaseAdapter current = this.loader.currentAdapter;
        if (current != null) {
            current.onDestroy();
        }
        this.loader.currentAdapter = null;
        this.loader.resetAdapter();
    }

    private void handleRevenueReady(MA2BaseAdapter adapter) {
        this.loader.notifyRevenueReady(adapter);
    }

    private void handleAdShown(MA2BaseAdapter adapter) {
        this.loader.onAdShown(adapter);
        this.loader.notifyRewarded();
    }

    /**
     * The adapter argument is not used; completion always calls onAdLoaded and then
     * notifyCompleted.
     */
    private void handleAdCompleted(MA2BaseAdapter adapter) {
        this.loader.onAdLoaded();
        this.loader.notifyCompleted();
    }

    private void handleAdStarted() {
        this.loader.notifyStarted();
    }

    private void handleAdFinished() {
        this.loader.notifyFinished();
    }
}
