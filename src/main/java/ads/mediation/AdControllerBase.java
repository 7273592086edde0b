/*
 * Tracks how each adapter's load ends and turns the result into the controller's state. The load
 * callbacks (onMaxLoadedAbstract, onAdapterLoaded, onLoadFailed) act at most once per adapter,
 * guarded by its loadEnd flag. Each sets status 2 or 3, logs a network_result entry in
 * failedNetworks and calls settle, which reads getLoadState and either notifies loaded or emits a
 * single error. The overridden AbstractAdLoader hooks only forward to the subclass's abstract
 * methods under different names.
 */
package ads.mediation;

import android.app.Activity;

import com.cfqy.sdk.base.MJSDK;
import com.cfqy.sdk.ma2.adapters.MA2BaseAdapter;
import com.cfqy.sdk.ma2.adapters.max.MA2MaxAdapter;
import com.facebook.m.t.s.a_2;

import core.AdError;

import sdk.core.ThreadUtils;

/**
 * Keeps the load results of the Max adapter and the waterfall adapters: their status, the list of
 * adapters still loading and the best loaded one (pendingAdapter), and moves the controller's state
 * to loaded or failed with the events. Wires AbstractAdLoader's display hooks to the subclass.
 */
public abstract class AdControllerBase extends AbstractAdLoader {
    public MA2BaseAdapter pendingAdapter;
    public short showLoadIndex;
    public short shownCount;

    public AdControllerBase(String adUnitId, Activity activity) {
        super(adUnitId, activity);
    }

    public abstract void onAdShowFailed(MA2BaseAdapter adapter, String message);

    public abstract void markShowStart();

    public abstract void onAdLoaded(MA2BaseAdapter adapter);

    @Override
    public String getAdTypeName() {
        // adType 1 is banner and 2 is inter; any other value, including 0, counts as rv.
        return adType == 1 ? "banner" : adType == 2 ? "inter" : "rv";
    }

    /** The whole controller loads again. */
    public final void requestReload() {
        scheduleLoad();
    }

    @Override
    public final void onAdLoadFailedHook(MA2BaseAdapter adapter, String error) {
        onAdShowFailed(adapter, error);
    }

    @Override
    public final void onAdLoaded() {
        markShowStart();
    }

    @Override
    public final void onAdShown(MA2BaseAdapter adapter) {
        onAdLoaded(adapter);
    }

    @Override
    public final void onMaxLoadedAbstract(MA2MaxAdapter adapter) {
        // The loadEnd flag turns a late or repeated callback into a no-op, so each adapter is
        // counted and logged once.
        if (adapter.getLoadEnd()) {
            return;
        }
        adapter.setLoadEnd(true);
        adapter.status = 2;
        // Unlike a waterfall adapter, the Max adapter is neither removed from loadingAdapters nor
        // considered for pendingAdapter here.
        failedNetworks.items.add(adapter.getAdNetwork() + "_success");
        settle();
    }

    @Override
    public final void onAdapterLoaded(MA2BaseAdapter adapter) {
        if (adapter.getLoadEnd()) {
            return;
        }
        adapter.setLoadEnd(true);
        adapter.status = 2;
        synchronized (listLock) {
            loadingAdapters.remove(adapter);
            // Keeps the loaded adapter with the highest expected price. The new one wins when none
            // is set, when the current one is no longer loaded, or when its priority is strictly
            // higher. For example, 1500 replaces 1200, but a tie keeps the earlier adapter.
            if (pendingAdapter == null || pendingAdapter.status != 2 || adapter.getPriority() > pendingAdapter.getPriority()) {
                pendingAdapter = adapter;
            }
        }
        failedNetworks.items.add(adapter.getAdNetwork() + "_success");
        settle();
    }

    @Override
    public final void onLoadFailed(MA2BaseAdapter adapter, String error) {
        if (adapter.getLoadEnd()) {
            return;
        }
        adapter.setLoadEnd(true);
        adapter.status = 3;
        synchronized (listLock) {
            loadingAdapters.remove(adapter);
        }
        failedNetworks.items.add(adapter.getAdNetwork() + "_" + error);
        lastError = error;
        // Both ad-health settings must be on before the line-item failure, with its load latency,
        // is posted to the looper thread.
        if (MJSDK.getIsUseAdHealth() && MJSDK.getIsUseAdHealthLineItem()) {
            ThreadUtils.instance.postOnLooperThread(() ->
                    a_2.aHlLILFl(requestId, adType, adapter.getADT(), adapter.getPriority(), adUnitId, error, adapter.getLoadLatencyMs()), 0L);
        }
        settle();
    }

    /** Loaded → tell the game; failed for good → the error. */
    private void settle() {
        int loadState = getLoadState();
        if (loadState == 2) {
            state = 2;
            notifyLoaded();
        } else if (loadState == 3 && state == 1) {
            state = 3;
            emitError(new AdError(101, "load failed: " + lastError));
        }
    }
}
