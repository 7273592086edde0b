/*
 * Drives one ad request through a fixed waterfall. doLoadAd first checks the subclass's load state
 * and then starts the MA2AmazonAdapter step. That step's success or failure triggers the
 * MA2MaxAdapter step, handing it a keyword on success. A failed or null max result triggers
 * parseConfig, which builds further adapters by reflection and initializes and loads each one.
 * Work moves between the main thread and the looper thread through ThreadUtils, and every started
 * load registers a CountDownTimer in timers that the first result cancels. Per-request state
 * (requestId, loadIndex, failedNetworks, waterfallOrder, revenueStep) is cleared by resetAndLoad
 * or resetStateAfterFail before each new run.
 */
package ads.mediation;

import config.AdConfig;
import json.AdTracker;

import android.app.Activity;
import android.app.Application;
import android.os.CountDownTimer;

import config.ConfigLoader;

import com.cfqy.sdk.base.MJSDK;
import com.cfqy.sdk.base.WfApp;
import com.cfqy.sdk.ma2.adapters.MA2BaseAdapter;
import com.cfqy.sdk.ma2.adapters.amazon.MA2AmazonAdapter;
import com.cfqy.sdk.ma2.adapters.max.MA2MaxAdapter;
import com.cfqy.sdk.utils.LogUtil;
import com.facebook.m.t.s.a_2;
import com.facebook.m.t.s.e_2;

import debug.TestModeConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

import listener.AdLoadListener;
import listener.AdLoadObserver;

import core.AdEntity;
import core.AdError;

import sdk.core.StringChecks;
import sdk.core.ThreadUtils;

public abstract class AbstractAdLoader extends AdEntity implements AdLoadObserver {

    /**
     * Receives onLoadSuccess from dispatchAdReady; when it is null the success is still logged and
     * reported, but nobody is told.
     */
    public AdLoadListener listener;
    public String logTag;
    /**
     * 1, 2 and 3 pick the "banner", "inter" and "rv" log labels in doLoadAd; 1 also changes the
     * revenue gating in notifyRevenueReady, and 2 and 3 pick the show-success message.
     */
    public int adType;
    /**
     * parseConfig emits its error only while this is false and then sets it true, so repeated
     * empty configs report once; each reset, and load state 1, set it back to false.
     */
    public boolean loading;
    /**
     * Compared with retryCount in doLoadAd; it starts at Integer.MAX_VALUE, so the short
     * retryCount cannot reach it unless something lowers it.
     */
    public int maxRetry;
    public short retryCount;
    public short maxLoadCount;
    /**
     * Bumped once per reset and stamped onto every adapter that starts loading, together with
     * requestId.
     */
    public short loadIndex;
    public short minPriority;
    /**
     * Three-step gate (0, 1, 2) used by notifyRevenueReady for banners; both reset paths put it
     * back to 0.
     */
    public short revenueStep;

    /**
     * Source for getRevenueValue, getAdNetworkName and getAdapterId; impression handling destroys
     * it and sets it to null, after which those getters return 0 or "unknown".
     */
    public MA2BaseAdapter currentAdapter;
    public MA2AmazonAdapter amazonAdapter;
    public MA2MaxAdapter maxAdapter;
    /**
     * Adapters are added from both the main-thread and looper-thread init paths, so every add
     * holds listLock.
     */
    public ArrayList<MA2BaseAdapter> loadingAdapters;
    public final Object listLock;
    /**
     * Maps each loading adapter to its timeout timer. Whichever comes first, the adapter's result
     * callback or the timer's onFinish, removes the entry. Because of the WeakHashMap, an entry
     * also disappears once its adapter is no longer referenced.
     */
    public Map timers;
    /**
     * Counts consecutive doLoadAd calls that find load state 4; every other state resets it to 0.
     */
    public int failCount;
    /**
     * Line-item order of the last failed MA2MaxAdapter load, sent in the show report; -1 means
     * none recorded this request.
     */
    public int waterfallOrder;
    public long requestStartTime;
    /**
     * Gets "network_error" entries from handleAdapterFail and "network_success" entries from
     * handleAdapterSuccess; its summary goes into the config-error report.
     */
    public AdTracker failedNetworks;
    public AdTracker successNetworks;
    public String lastError;
    public String loadSource;

    /**
     * Every load-path and health-report use here casts the adapter to MA2MaxAdapter, so only
     * MA2MaxAdapter instances may report through this listener or a ClassCastException follows.
     */
    public AdEventListener mediationCallback = new AdEventListener() {
        private final void reportMaxTestHealth(MA2BaseAdapter adapter) {
            a_2.aHlMxLScTest(adType, ((MA2MaxAdapter) adapter).getMaxAdunitID(), ((MA2MaxAdapter) adapter).getMaxTestName());
        }

        private final void reportMaxWaterfallHealth(MA2BaseAdapter adapter) {
            a_2.aHlMxLFl(requestId, adType, adapter.getADT(), adUnitId, ((MA2MaxAdapter) adapter).getMaxWaterFall(), ((MA2MaxAdapter) adapter).getWaterFallLatencyMs());
        }

        private final void reportMaxAdHealthDetail(MA2BaseAdapter adapter) {
            a_2.aHlMxLSc(requestId, adType, adapter.getADT(), adUnitId, ((MA2MaxAdapter) adapter).getMaxWaterFall(), ((MA2MaxAdapter) adapter).getWaterFallLatencyMs(), ((MA2MaxAdapter) adapter).getMaxAdunitID(), ((MA2MaxAdapter) adapter).getMaxTestName());
        }

        @Override
        public final void onAdLoadFailed(MA2BaseAdapter adapter, String error) {
            // Health reports are posted to the looper thread with no delay, so they run after this
            // callback returns rather than inside it.
            if (MJSDK.getIsUseAdHealth()) {
                ThreadUtils.instance.postOnLooperThread(() -> {
                    reportMaxWaterfallHealth(adapter);
                }, 0L);
            }
            // The failure is recorded before the timer is cancelled. handleLoadFailed ignores an
            // adapter whose loadEnd is already set, so a timer that fires in between cannot
            // advance the waterfall twice.
            AbstractAdLoader.this.handleLoadFailed((MA2MaxAdapter) adapter, error);
            CountDownTimer timer = (CountDownTimer) AbstractAdLoader.this.timers.get(adapter);
            if (timer != null) {
                timer.cancel();
                AbstractAdLoader.this.timers.remove(adapter);
            }
        }

        @Override
        public final void onAdReady(MA2BaseAdapter adapter) {
            if (MJSDK.getIsUseAdHealth()) {
                ThreadUtils.instance.postOnLooperThread(() -> {
                    reportMaxAdHealthDetail(adapter);
                }, 0L);
            }
            // Unlike the other health reports this one is posted whether or not ad health is
            // enabled.
            ThreadUtils.instance.postOnLooperThread(() -> {
                reportMaxTestHealth(adapter);
            }, 0L);
            AbstractAdLoader.this.onMaxLoadedAbstract((MA2MaxAdapter) adapter);
            CountDownTimer timer = (CountDownTimer) AbstractAdLoader.this.timers.get(adapter);
            if (timer != null) {
                timer.cancel();
                AbstractAdLoader.this.timers.remove(adapter);
            }
        }

        @Override
        public final void onAdImpression(MA2BaseAdapter adapter) {
            // An impression ends the displayed ad: the close hook runs, the adapter's status
            // returns to 0, and the current adapter is destroyed and cleared before resetAdapter.
            AbstractAdLoader.this.onAdClosed(adapter);
            adapter.status = 0;
            MA2BaseAdapter current = AbstractAdLoader.this.currentAdapter;
            if (current != null) {
                current.onDestroy();
            }
            AbstractAdLoader.this.currentAdapter = null;
            AbstractAdLoader.this.resetAdapter();
        }

        @Override
        public final void onAdStarted(MA2BaseAdapter adapter) {
            // Status values set by these callbacks: 5 on start, 4 on completion, 0 on error or
            // impression.
            adapter.status = 5;
            AbstractAdLoader.this.notifyStarted();
        }

        @Override
        public final void onAdRewarded(MA2BaseAdapter adapter) {
            AbstractAdLoader.this.onAdShown(adapter);
            AbstractAdLoader.this.notifyRewarded();
        }

        @Override
        public final void onAdShown(MA2BaseAdapter adapter) {
            AbstractAdLoader.this.notifyRevenueReady(adapter);
        }

        @Override
        public final void onAdCompleted(MA2BaseAdapter adapter) {
            adapter.status = 4;
            AbstractAdLoader.this.onAdLoaded();
            AbstractAdLoader.this.notifyCompleted();
        }

        @Override
        public final void onAdError(MA2BaseAdapter adapter, String error) {
            adapter.status = 0;
            AbstractAdLoader.this.onAdLoadFailedHook(adapter, error);
            AbstractAdLoader.this.dispatchError(new AdError(101, error));
        }

        @Override
        public final void onAdFinished() {
            AbstractAdLoader.this.notifyFinished();
        }
    };

    /**
     * Load results go through handleAdapterFail and handleAdapterSuccess, which accept any
     * MA2BaseAdapter and move on to the MA2MaxAdapter step. Display events here only update the
     * adapter's status, and rewarded, shown and finished events do nothing.
     */
    public AdEventListener adapterCallback = new AdEventListener() {
        @Override
        public final void onAdLoadFailed(MA2BaseAdapter adapter, String error) {
            AbstractAdLoader.this.handleAdapterFail(adapter, error);
            CountDownTimer timer = (CountDownTimer) AbstractAdLoader.this.timers.get(adapter);
            if (timer != null) {
                timer.cancel();
                AbstractAdLoader.this.timers.remove(adapter);
            }
        }

        @Override
        public final void onAdReady(MA2BaseAdapter adapter) {
            AbstractAdLoader.this.handleAdapterSuccess(adapter);
            CountDownTimer timer = (CountDownTimer) AbstractAdLoader.this.timers.get(adapter);
            if (timer != null) {
                timer.cancel();
                AbstractAdLoader.this.timers.remove(adapter);
            }
        }

        @Override
        public final void onAdImpression(MA2BaseAdapter adapter) {
            adapter.status = 0;
        }

        @Override
        public final void onAdStarted(MA2BaseAdapter adapter) {
            adapter.status = 5;
        }

        @Override
        public final void onAdRewarded(MA2BaseAdapter adapter) {
        }

        @Override
        public final void onAdShown(MA2BaseAdapter adapter) {
        }

        @Override
        public final void onAdCompleted(MA2BaseAdapter adapter) {
            adapter.status = 4;
        }

        @Override
        public final void onAdError(MA2BaseAdapter adapter, String error) {
            adapter.status = 0;
        }

        @Override
        public final void onAdFinished() {
        }
    };

    /**
     * The start values that mean "nothing yet" are failCount 0, waterfallOrder -1 and maxRetry at
     * Integer.MAX_VALUE, plus empty trackers and an empty adapter list.
     */
    public AbstractAdLoader(String adUnitId, Activity activity) {
        super(adUnitId, activity);
        this.loadingAdapters = new ArrayList<>();
        this.listLock = new Object();
        // Timers are stored on the looper thread and removed on the main thread, so the map is
        // synchronized.
        this.timers = Collections.synchronizedMap(new WeakHashMap());
        this.failCount = 0;
        this.maxRetry = Integer.MAX_VALUE;
        this.waterfallOrder = -1;
        this.failedNetworks = new AdTracker();
        this.successNetworks = new AdTracker();
    }

    /**
     * Called on the main thread through DeferredAdCallback when a reflectively built adapter
     * reports it is ready.
     */
    public abstract void onAdapterLoaded(MA2BaseAdapter adapter);

    /**
     * Empty hooks that subclasses may override; both callback objects and DeferredAdCallback call
     * them during display events.
     */
    public void onAdLoaded() {
    }

    public void onAdClosed(MA2BaseAdapter adapter) {
    }

    public void onAdShown(MA2BaseAdapter adapter) {
    }

    public final void setListener(AdLoadListener listener) {
        this.listener = listener;
    }

    public void onAdLoadFailedHook(MA2BaseAdapter adapter, String error) {
    }

    /**
     * The default of -1 for width and height is passed unchanged to setAdSize in initAdapterAd
     * unless a subclass overrides it.
     */
    public float getAdWidth() {
        return -1.0f;
    }

    public float getAdHeight() {
        return -1.0f;
    }

    /**
     * A positive post priority wins over the base priority, and the result is scaled by one
     * million. For example, post priority 2500000 gives 2.5; post priority -1 with priority
     * 1200000 gives 1.2; no current adapter gives 0.
     */
    public final double getRevenueValue() {
        if (this.currentAdapter != null) {
            int v = this.currentAdapter.getPostPriority();
            return (v > 0 ? (double) v : this.currentAdapter.getPriority()) / 1000000.0d;
        }
        return 0.0d;
    }

    /**
     * Falls back to "unknown" when there is no current adapter or its value is empty; getAdapterId
     * below works the same way.
     */
    public final String getAdNetworkName() {
        if (this.currentAdapter != null) {
            String an = this.currentAdapter.getAdNetwork();
            if (!StringChecks.isEmpty(an)) return an;
        }
        return "unknown";
    }

    public final String getAdapterId() {
        if (this.currentAdapter != null) {
            String id = this.currentAdapter.getID();
            if (!StringChecks.isEmpty(id)) return id;
        }
        return "unknown";
    }

    /**
     * The codes 0 to 6 this returns pick the branch in doLoadAd; any other value starts a load.
     */
    public abstract int getLoadState();

    // ---- Template method hooks ----

    public abstract void onMaxLoadedAbstract(MA2MaxAdapter adapter);

    public abstract void onLoadFailed(MA2BaseAdapter adapter, String error);

    /**
     * Any non-null value stops doLoadAd before state or counters change.
     */
    public abstract AdError getPendingError();

    public abstract void resetState();

    // ---- Unified entry point ----

    public final void scheduleConfigParse(String param) {
        ThreadUtils.instance.postOnLooperThread(() -> {
            parseConfig(param);
        }, 0L);
    }

    /**
     * Public entry point for a load; the state checks in doLoadAd always run on the main thread.
     */
    public final void scheduleLoad() {
        Runnable runnable = () -> {
            doLoadAd();
        };
        ThreadUtils.runOnMainThread(runnable, 0L);
    }

    private void doLoadAd() {
        // The pending error is posted to the main thread again and reported through notifyError;
        // no load starts.
        AdError pendingError = this.getPendingError();
        if (pendingError != null) {
            Runnable runnable = () -> {
                notifyError(pendingError);
            };
            ThreadUtils.runOnMainThread(runnable, 0L);
            return;
        }
        // States that neither start a load nor return end up reported as unknown
        boolean unknownStatus = false;
        // States 0, 3 and 5 start a fresh load. State 1 means a load is in progress, so it only
        // clears loading. State 2 reports the already loaded ad. States 4 and 6 are handled below.
        switch (this.getLoadState()) {
            case 0:
            case 3:
            case 5:
                this.failCount = 0;
                this.state = 1;
                break;
            case 1:
                this.failCount = 0;
                this.state = 1;
                this.loading = false;
                return;
            case 2:
                this.failCount = 0;
                this.state = 2;
                this.notifyLoaded();
                return;
            case 4: {
                // Each pass through state 4 increments failCount. If the game activity is on top,
                // the call falls through to the "status unknown error" path; otherwise it reports
                // completion.
                this.failCount++;
                boolean gameActivityTop = false;
                Activity activity = this.activityRef.get();
                if (activity != null) {
                    Application application = activity.getApplication();
                    if (application instanceof WfApp) {
                        if (((WfApp) application).isGameActivityTop()) {
                            this.state = 1;
                            gameActivityTop = true;
                        }
                        // The check is for equality, so the top-activity report is posted only on
                        // the fifth consecutive state-4 call, not on every call after it.
                        if (5 == this.failCount && MJSDK.getIsUseAdHealth()) {
                            ThreadUtils.instance.postOnLooperThread(() -> {
                                reportTopActivity(application);
                            }, 0L);
                        }
                    }
                }
                if (!gameActivityTop) {
                    this.state = 4;
                    this.notifyCompleted();
                    return;
                }
                // State 4 with the game activity on top has already set state to 1 but is still
                // reported as an error rather than starting a load.
                unknownStatus = true;
                break;
            }
            case 6:
                unknownStatus = true;
                break;
            default:
                this.failCount = 0;
                break;
        }
        // The error is emitted with loading set true and failCount back at 0.
        if (unknownStatus) {
            this.failCount = 0;
            this.loading = true;
            this.emitError(new AdError(101, "status unknown error"));
            return;
        }
        // Each load gets a new timestamp and request UUID, which are later stamped onto every
        // adapter and sent in each health report.
        this.loadStartTime = System.currentTimeMillis();
        this.requestId = UUID.randomUUID().toString();
        if (this.adType == 1) {
            AdLog.log(new StringBuilder("load banner "));
        } else if (this.adType == 2) {
            AdLog.log(new StringBuilder("load inter "));
        } else if (this.adType == 3) {
            AdLog.log(new StringBuilder("load rv "));
        }
        if (MJSDK.getIsUseAdHealth()) {
            ThreadUtils.instance.postOnLooperThread(() -> {
                reportLoadStartHealth();
            }, 0L);
        }
        ThreadUtils.instance.postOnLooperThread(() -> {
            reportRequestSent();
        }, 0L);
        // With the default maxRetry, the else branch always runs and the waterfall starts at the
        // MA2AmazonAdapter step; otherwise it goes straight to config parsing.
        if (this.retryCount >= this.maxRetry) {
            ThreadUtils.instance.postOnLooperThread(() -> {
                resetStateAfterFail();
            }, 0L);
        } else {
            ThreadUtils.instance.postOnLooperThread(() -> {
                resetAndLoad();
            }, 0L);
        }
    }

    // ---- Config parsing ----

    private void parseConfig(String param) {
        // An empty JSON result means no further adapters can be built, so the request ends with an
        // error instead of loading.
        String configStr = a_2.rTtACiIo(param, adType);
        if (StringChecks.isEmptyJson(configStr)) {
            LogUtil.logErrorFormat("ma2", logTag, "inter test config error");
            if (!loading) {
                loading = true;
                if (MJSDK.getIsUseAdHealth()) {
                    ThreadUtils.instance.postOnLooperThread(() -> {
                        reportConfigError();
                    }, 0L);
                }
                emitError(new AdError(101, "status unknown error"));
            }
            return;
        }
        boolean hasError = false;
        // Each config item becomes one adapter. Items without a "class" key are skipped, and a
        // failure on one item does not stop the rest.
        for (AdConfig entry : (List<AdConfig>) (List) ConfigLoader.parse(configStr).items) {
            if (!entry.containsKey("class")) continue;
            try {
                Class bzClass = Class.forName(entry.getString("class"));
                Class bzClassAs = bzClass.asSubclass(MA2BaseAdapter.class);
                // The named class must extend MA2BaseAdapter and declare exactly this (Activity,
                // MA2AdapterInfo, AdEventListener) constructor, or the item counts as an error.
                Class[] ctorParams = {Activity.class, MA2BaseAdapter.MA2AdapterInfo.class, AdEventListener.class};
                java.lang.reflect.Constructor cvt = bzClassAs.getDeclaredConstructor(ctorParams);
                Object[] ctorArgs = new Object[3];
                // The activity comes from a weak reference and may be null by now; it is passed to
                // the constructor as is.
                ctorArgs[0] = activityRef.get();
                MA2BaseAdapter.MA2AdapterInfo adapterInfo = MA2BaseAdapter.MA2AdapterInfo.CreateFromJsonObject(entry);
                ctorArgs[1] = adapterInfo;
                // Each adapter gets its own DeferredAdCallback, so its events reach this loader on
                // the main thread.
                ctorArgs[2] = new DeferredAdCallback(this);
                MA2BaseAdapter adapter = (MA2BaseAdapter) cvt.newInstance(ctorArgs);
                Runnable runnable = () -> {
                    initAdapterAd(adapter, param);
                };
                // The adapter is constructed on the looper thread, but its size, test mode and
                // init are done on the main thread.
                ThreadUtils.runOnMainThread(runnable, 0L);
            } catch (Exception ex) {
                hasError = true;
            }
        }
        // However many items failed, onInitRetry is posted only once per parse.
        if (hasError) {
            Runnable runnable = () -> {
                onInitRetry();
            };
            ThreadUtils.runOnMainThread(runnable, 0L);
        }
    }

    /**
     * Requires the concrete loader to be an AdControllerBase; any other subclass throws
     * ClassCastException here.
     */
    private void onInitRetry() {
        ((AdControllerBase) this).requestReload();
    }

    // ---- Load results ----

    public final void handleAdapterSuccess(MA2BaseAdapter adapter) {
        if (adapter != null) {
            if (!adapter.getLoadEnd()) {
                adapter.status = 2;
                adapter.setLoadEnd(true);
                if (MJSDK.getIsUseAdHealth() && MJSDK.getIsUseAdHealthLineItem()) {
                    ThreadUtils.instance.postOnLooperThread(() -> {
                        reportPriceHealth(adapter);
                    }, 0L);
                }
                if (adapter instanceof MA2AmazonAdapter) {
                    MA2AmazonAdapter amazon = (MA2AmazonAdapter) adapter;
                    // A successful MA2AmazonAdapter passes its keyword to the MA2MaxAdapter load.
                    // The keyword is read before resetKeyWord, so the scheduled load keeps it
                    // while the adapter starts clean.
                    this.scheduleMaxLoad(this.maxAdapter, amazon.getKeyWord(), 0);
                    amazon.resetKeyWord();
                }
                this.failedNetworks.items.add(adapter.getAdNetwork() + "_success");
            }
        } else {
            this.scheduleMaxLoad(this.maxAdapter, null, 0);
        }
    }

    /**
     * A failed MA2MaxAdapter passes its getTestPriority value to config parsing and records its
     * line-item order and error for the show and config reports. A null adapter sends a no-fill
     * report and parses with "".
     */
    public final void handleLoadFailed(MA2MaxAdapter adapter, String error) {
        if (adapter != null) {
            if (!adapter.getLoadEnd()) {
                adapter.status = 3;
                adapter.setLoadEnd(true);
                if (MJSDK.getIsUseAdHealth() && MJSDK.getIsUseAdHealthLineItem()) {
                    ThreadUtils.instance.postOnLooperThread(() -> {
                        reportMaxLoadFailed(adapter, error);
                    }, 0L);
                }
                ThreadUtils.instance.postOnLooperThread(() -> {
                    this.reportMaxHashCode(adapter);
                }, 0L);
                this.scheduleConfigParse(adapter.getTestPriority());
                this.waterfallOrder = adapter.getWaterFallLoadedLineItemOrder();
                this.lastError = error;
            }
        } else {
            ThreadUtils.instance.postOnLooperThread(() -> {
                this.reportNoFill();
            }, 0L);
            this.scheduleConfigParse("");
        }
    }

    /**
     * Failures here do not end the request. The MA2MaxAdapter step is scheduled without a keyword,
     * and the network is recorded as "network_error".
     */
    public final void handleAdapterFail(MA2BaseAdapter adapter, String error) {
        if (adapter != null) {
            if (!adapter.getLoadEnd()) {
                adapter.status = 3;
                adapter.setLoadEnd(true);
                if (MJSDK.getIsUseAdHealth() && MJSDK.getIsUseAdHealthLineItem()) {
                    ThreadUtils.instance.postOnLooperThread(() -> {
                        reportLoadFail(adapter, error);
                    }, 0L);
                }
                this.scheduleMaxLoad(this.maxAdapter, null, 0);
                this.failedNetworks.items.add(adapter.getAdNetwork() + "_" + error);
            }
        } else {
            this.scheduleMaxLoad(this.maxAdapter, null, 0);
        }
    }

    // ---- Init/Load logic ----

    private void initAdapterAd(MA2BaseAdapter adapter, String param) {
        // Size and test mode are set before the first init attempt; retries reuse the same adapter
        // without setting them again.
        adapter.setAdSize(getAdWidth(), getAdHeight());
        if (TestModeConfig.enabled) {
            adapter.isOpenTestMode = true;
        }
        this.scheduleAdapterInit(adapter, param, 0);
    }

    /**
     * Every attempt, including delayed retries, re-enters on the main thread with an explicit
     * retry count.
     */
    public final void scheduleAdapterInit(MA2BaseAdapter adapter, String param, int retryCount) {
        Runnable runnable = () -> {
            initAdapterWithRetry(retryCount, adapter, param);
        };
        ThreadUtils.runOnMainThread(runnable, 0L);
    }

    private void initAdapterWithRetry(int retryCount, MA2BaseAdapter adapter, String param) {
        // The limit comes from the adapter. With initTestRetryCount 3, attempts 0 to 3 run, each
        // init-pending retry waits 2000 ms, and attempt 4 fails with "init timeout".
        if (retryCount > adapter.initTestRetryCount()) {
            adapter.initTimeOut();
            this.onLoadFailed(adapter, "init timeout");
            return;
        }
        // Adapters that can initialize off the main thread go through prepareAdapterLoad on the
        // looper thread, which follows the same steps.
        if (adapter.isNeedMainThreadInit()) {
            adapter.checkAndInitSDK();
            // Only the first attempt moves status to 1 and adds the adapter to loadingAdapters;
            // retries find status already 1, so no duplicate entry is added.
            if (1 != adapter.status) {
                adapter.status = 1;
                adapter.setLoadIndex(loadIndex);
                adapter.setAdapterUUID(requestId);
                synchronized (listLock) {
                    loadingAdapters.add(adapter);
                }
            }
            // Init status 2 loads now, 4 retries after 2000 ms with the count increased, and any
            // other value fails after 1000 ms.
            if (2 == adapter.getInitStatus()) {
                if (MJSDK.getIsUseAdHealth() && MJSDK.getIsUseAdHealthLineItem()) {
                    ThreadUtils.instance.postOnLooperThread(() -> {
                        reportPriceHealthTimer(adapter);
                    }, 0L);
                }
                if (adapter.isNeedMainThreadLoad()) {
                    adapter.loadAdWithAdapter();
                    // The 20-second timer is registered right after the load starts so that the
                    // adapter's result callback can find and cancel it.
                    CountDownTimer t = new BaseAdapterInitTimer(this, adapter);
                    t.start();
                    timers.put(adapter, t);
                } else {
                    ThreadUtils.instance.postOnLooperThread(() -> {
                        startAdapterTimer(adapter);
                    }, 0L);
                }
            } else if (4 == adapter.getInitStatus()) {
                Runnable runnable = () -> {
                    retryLoadWithDelay(adapter, param, retryCount);
                };
                ThreadUtils.runOnMainThread(runnable, 2000L);
            } else {
                Runnable runnable = () -> {
                    failInit(adapter);
                };
                ThreadUtils.runOnMainThread(runnable, 1000L);
            }
        } else {
            ThreadUtils.instance.postOnLooperThread(() -> {
                prepareAdapterLoad(adapter, param, retryCount);
            }, 0L);
        }
    }

    /**
     * Looper-thread counterpart of initAdapterWithRetry. If the load needs the main thread it goes
     * back there; otherwise it loads in place with its own timer.
     */
    private void prepareAdapterLoad(MA2BaseAdapter adapter, String param, int retryCount) {
        adapter.checkAndInitSDK();
        if (1 != adapter.status) {
            adapter.status = 1;
            adapter.setLoadIndex(loadIndex);
            adapter.setAdapterUUID(requestId);
            synchronized (listLock) {
                loadingAdapters.add(adapter);
            }
        }
        if (2 == adapter.getInitStatus()) {
            if (MJSDK.getIsUseAdHealth() && MJSDK.getIsUseAdHealthLineItem()) {
                ThreadUtils.instance.postOnLooperThread(() -> {
                    reportAdapterHealth(adapter);
                }, 0L);
            }
            if (adapter.isNeedMainThreadLoad()) {
                Runnable runnable = () -> {
                    startTimerLoad(adapter);
                };
                ThreadUtils.runOnMainThread(runnable, 0L);
            } else {
                adapter.loadAdWithAdapter();
                CountDownTimer t = new BaseAdapterFetchTimer(this, adapter);
                t.start();
                timers.put(adapter, t);
            }
        } else if (4 == adapter.getInitStatus()) {
            Runnable runnable = () -> {
                retryLoadAfterInit(adapter, param, retryCount);
            };
            ThreadUtils.runOnMainThread(runnable, 2000L);
        } else {
            Runnable runnable = () -> {
                failInitAfterWait(adapter);
            };
            ThreadUtils.runOnMainThread(runnable, 1000L);
        }
    }

    /**
     * retryLoadWithDelay and retryLoadAfterInit both just schedule the next attempt with the count
     * increased by one.
     */
    private void retryLoadWithDelay(MA2BaseAdapter adapter, String param, int retryCount) {
        this.scheduleAdapterInit(adapter, param, retryCount + 1);
    }

    private void retryLoadAfterInit(MA2BaseAdapter adapter, String param, int retryCount) {
        this.scheduleAdapterInit(adapter, param, retryCount + 1);
    }

    private void failInit(MA2BaseAdapter adapter) {
        this.onLoadFailed(adapter, "init failed");
    }

    private void failInitAfterWait(MA2BaseAdapter adapter) {
        this.onLoadFailed(adapter, "init failed");
    }

    /**
     * Each of these starter methods begins the load and registers a 20-second timer whose expiry
     * goes to onLoadFailed.
     */
    private void startAdapterTimer(MA2BaseAdapter adapter) {
        adapter.loadAdWithAdapter();
        CountDownTimer t = new BaseAdapterLoadTimer(this, adapter);
        t.start();
        timers.put(adapter, t);
    }

    private void startTimerLoad(MA2BaseAdapter adapter) {
        adapter.loadAdWithAdapter();
        CountDownTimer t = new BaseAdapterRetryTimer(this, adapter);
        t.start();
        timers.put(adapter, t);
    }

    // ---- Lifecycle ----

    private void resetStateAfterFail() {
        loading = false;
        amazonAdapter = null;
        maxAdapter = null;
        waterfallOrder = -1;
        revenueStep = 0;
        failedNetworks.items.clear();
        lastError = "";
        successNetworks.items.clear();
        loadIndex++;
        scheduleConfigParse("");
    }

    private void resetAndLoad() {
        loading = false;
        amazonAdapter = null;
        maxAdapter = null;
        waterfallOrder = -1;
        revenueStep = 0;
        failedNetworks.items.clear();
        lastError = "";
        successNetworks.items.clear();
        // resetState runs after both adapter fields are nulled, so a subclass can install fresh
        // adapters there. If amazonAdapter is still null, loadAmazonRetry's null path fails
        // through to the MA2MaxAdapter step, and a null max adapter then reaches config parsing.
        this.resetState();
        loadIndex++;
        if (TestModeConfig.enabled) {
            amazonAdapter.isOpenTestMode = true;
        }
        scheduleAmazonInit(amazonAdapter, 0);
    }

    // Waits (up to 5 attempts) for the adapter's post priority before reporting the load
    public final void dispatchAdReady(MA2BaseAdapter adapter, short attempt, short delayMs) {
        if (attempt < 5 && adapter != null) {
            if (-1 == adapter.getPostPriority()) {
                Runnable runnable = () -> {
                    this.retryPostPriority(adapter, attempt, delayMs);
                };
                ThreadUtils.runOnMainThread(runnable, delayMs);
            } else {
                this.reportShowSuccess(adapter);
                if (this.listener != null) {
                    this.listener.onLoadSuccess(this);
                }
            }
        } else {
            this.reportShowSuccess(adapter);
            if (this.listener != null) {
                this.listener.onLoadSuccess(this);
            }
        }
    }

    private void retryPostPriority(MA2BaseAdapter adapter, short attempt, short delayMs) {
        this.dispatchAdReady(adapter, (short) (attempt + 1), delayMs);
    }

    // ---- MAX ----

    public final void scheduleMaxLoad(MA2MaxAdapter adapter, Object keyword, int retryCount) {
        Runnable runnable = () -> {
            loadMaxRetry(retryCount, adapter, keyword);
        };
        ThreadUtils.runOnMainThread(runnable, 0L);
    }

    private void loadMaxRetry(int retryCount, MA2MaxAdapter adapter, Object keyword) {
        // Attempts 0 to 20 are allowed. With a 2000 ms retry delay, an adapter that stays in init
        // status 4 fails with "init timeout" after about 42 seconds.
        if (retryCount > 20) {
            if (adapter != null) {
                adapter.initTimeOut();
            }
            this.handleLoadFailed(adapter, "init timeout");
            return;
        }
        if (adapter != null) {
            if (adapter.isNeedMainThreadInit()) {
                adapter.checkAndInitSDK();
                if (2 == adapter.getInitStatus()) {
                    // Status, keyword, load index and request UUID are set only once init has
                    // reached status 2, just before the load starts.
                    adapter.status = 1;
                    adapter.setKeyword(keyword);
                    adapter.setLoadIndex(loadIndex);
                    adapter.setAdapterUUID(requestId);
                    if (MJSDK.getIsUseAdHealth() && MJSDK.getIsUseAdHealthLineItem()) {
                        ThreadUtils.instance.postOnLooperThread(() -> {
                            reportMaxAdHealth(adapter);
                        }, 0L);
                    }
                    if (adapter.isNeedMainThreadLoad()) {
                        adapter.loadAdWithAdapter();
                        CountDownTimer t = new MaxFetchTimer(this, adapter);
                        t.start();
                        timers.put(adapter, t);
                    } else {
                        ThreadUtils.instance.postOnLooperThread(() -> {
                            startMaxLoad(adapter);
                        }, 0L);
                    }
                } else if (4 == adapter.getInitStatus()) {
                    Runnable runnable = () -> {
                        retryMaxLoad(adapter, keyword, retryCount);
                    };
                    ThreadUtils.runOnMainThread(runnable, 2000L);
                } else {
                    // On the main-thread path an init status other than 2 or 4 fails at once; the
                    // looper-thread path posts the same failure back to the main thread.
                    this.handleLoadFailed(adapter, "init failed");
                }
            } else {
                ThreadUtils.instance.postOnLooperThread(() -> {
                    loadMaxWhenReady(adapter, keyword, adapter, retryCount);
                }, 0L);
            }
        } else {
            // A null MA2MaxAdapter counts as a failed load, which sends the no-fill report and
            // starts config parsing.
            this.handleLoadFailed(adapter, "null adapter");
        }
    }

    /**
     * adapter and adapter2 receive the same object from loadMaxRetry, so the init-status checks
     * read the same adapter.
     */
    private void loadMaxWhenReady(MA2MaxAdapter adapter, Object keyword, MA2MaxAdapter adapter2, int retryCount) {
        adapter.checkAndInitSDK();
        if (2 == adapter.getInitStatus()) {
            adapter.status = 1;
            adapter.setKeyword(keyword);
            adapter.setLoadIndex(loadIndex);
            adapter.setAdapterUUID(requestId);
            if (MJSDK.getIsUseAdHealth() && MJSDK.getIsUseAdHealthLineItem()) {
                ThreadUtils.instance.postOnLooperThread(() -> {
                    reportMaxInitHealth(adapter);
                }, 0L);
            }
            if (adapter.isNeedMainThreadLoad()) {
                Runnable runnable = () -> {
                    startMaxTimer(adapter);
                };
                ThreadUtils.runOnMainThread(runnable, 0L);
            } else {
                // MA2MaxAdapter loads get a 300-second timer, against 20 seconds for the other
                // adapters, and expiry goes to handleLoadFailed.
                adapter.loadAdWithAdapter();
                CountDownTimer t = new MaxAdapterTimer(this, adapter);
                t.start();
                timers.put(adapter, t);
            }
        } else if (4 == adapter2.getInitStatus()) {
            Runnable runnable = () -> {
                retryMaxFetch(adapter, keyword, retryCount);
            };
            ThreadUtils.runOnMainThread(runnable, 2000L);
        } else {
            Runnable runnable = () -> {
                failMaxInit(adapter);
            };
            ThreadUtils.runOnMainThread(runnable, 0L);
        }
    }

    private void retryMaxLoad(MA2MaxAdapter adapter, Object keyword, int retryCount) {
        this.scheduleMaxLoad(adapter, keyword, retryCount + 1);
    }

    private void startMaxLoad(MA2MaxAdapter adapter) {
        adapter.loadAdWithAdapter();
        CountDownTimer t = new MaxInitTimer(this, adapter);
        t.start();
        timers.put(adapter, t);
    }

    private void failMaxInit(MA2MaxAdapter adapter) {
        this.handleLoadFailed(adapter, "init failed");
    }

    private void reportMaxInitHealth(MA2MaxAdapter adapter) {
        a_2.aHlLILRt(requestId, adType, adapter.getADT(), 0, adUnitId);
    }

    private void retryMaxFetch(MA2MaxAdapter adapter, Object keyword, int retryCount) {
        this.scheduleMaxLoad(adapter, keyword, retryCount + 1);
    }

    private void startMaxTimer(MA2MaxAdapter adapter) {
        adapter.loadAdWithAdapter();
        CountDownTimer t = new MaxLoadTimer(this, adapter);
        t.start();
        timers.put(adapter, t);
    }

    // ---- Amazon ----

    private void loadAmazonRetry(int retryCount, MA2AmazonAdapter adapter) {
        // Mirrors loadMaxRetry with the same 20-attempt, 2000 ms limit. Every failure here goes to
        // handleAdapterFail, so the MA2MaxAdapter step still runs afterwards.
        if (retryCount > 20) {
            if (adapter != null) {
                adapter.initTimeOut();
            }
            this.handleAdapterFail(adapter, "init time out");
            return;
        }
        if (adapter != null) {
            if (adapter.isNeedMainThreadInit()) {
                adapter.checkAndInitSDK();
                if (2 == adapter.getInitStatus()) {
                    adapter.status = 1;
                    adapter.setLoadIndex(loadIndex);
                    adapter.setAdapterUUID(requestId);
                    if (MJSDK.getIsUseAdHealth() && MJSDK.getIsUseAdHealthLineItem()) {
                        ThreadUtils.instance.postOnLooperThread(() -> {
                            reportAmazonLoadHealth(adapter);
                        }, 0L);
                    }
                    if (adapter.isNeedMainThreadLoad()) {
                        adapter.loadAdWithAdapter();
                        CountDownTimer timer = new AmazonLoadTimer(this, adapter);
                        timer.start();
                        timers.put(adapter, timer);
                    } else {
                        ThreadUtils.instance.postOnLooperThread(() -> {
                            startAmazonTimer(adapter);
                        }, 0L);
                    }
                } else if (4 == adapter.getInitStatus()) {
                    Runnable runnable = () -> {
                        retryAmazonFetch(adapter, retryCount);
                    };
                    ThreadUtils.runOnMainThread(runnable, 2000L);
                } else {
                    this.handleAdapterFail(adapter, "init failed");
                }
            } else {
                ThreadUtils.instance.postOnLooperThread(() -> {
                    loadAmazonWhenReady(adapter, retryCount);
                }, 0L);
            }
            // Returns so that a non-null adapter never reaches the "null adapter" failure below.
            return;
        }
        this.handleAdapterFail(adapter, "null adapter");
    }

    private void loadAmazonWhenReady(MA2AmazonAdapter adapter, int retryCount) {
        adapter.checkAndInitSDK();
        if (2 == adapter.getInitStatus()) {
            adapter.status = 1;
            adapter.setLoadIndex(loadIndex);
            adapter.setAdapterUUID(requestId);
            if (MJSDK.getIsUseAdHealth() && MJSDK.getIsUseAdHealthLineItem()) {
                ThreadUtils.instance.postOnLooperThread(() -> {
                    reportAmazonAdHealth(adapter);
                }, 0L);
            }
            if (adapter.isNeedMainThreadLoad()) {
                Runnable runnable = () -> {
                    startAmazonLoad(adapter);
                };
                ThreadUtils.runOnMainThread(runnable, 0L);
            } else {
                adapter.loadAdWithAdapter();
                CountDownTimer t = new AmazonInitTimer(this, adapter);
                t.start();
                timers.put(adapter, t);
            }
        } else if (4 == adapter.getInitStatus()) {
            Runnable runnable = () -> {
                retryAmazonInit(adapter, retryCount);
            };
            ThreadUtils.runOnMainThread(runnable, 2000L);
        } else {
            Runnable runnable = () -> {
                failAmazonInit(adapter);
            };
            ThreadUtils.runOnMainThread(runnable, 0L);
        }
    }

    private void retryAmazonInit(MA2AmazonAdapter adapter, int retryCount) {
        this.scheduleAmazonInit(adapter, retryCount + 1);
    }

    private void startAmazonLoad(MA2AmazonAdapter adapter) {
        adapter.loadAdWithAdapter();
        CountDownTimer t = new AmazonFetchTimer(this, adapter);
        t.start();
        timers.put(adapter, t);
    }

    private void failAmazonInit(MA2AmazonAdapter adapter) {
        this.handleAdapterFail(adapter, "init failed");
    }

    private void reportAmazonLoadHealth(MA2AmazonAdapter adapter) {
        a_2.aHlLILRt(requestId, adType, adapter.getADT(), 0, adUnitId);
    }

    private void retryAmazonFetch(MA2AmazonAdapter adapter, int retryCount) {
        this.scheduleAmazonInit(adapter, retryCount + 1);
    }

    private void startAmazonTimer(MA2AmazonAdapter adapter) {
        adapter.loadAdWithAdapter();
        CountDownTimer t = new AmazonAdapterTimer(this, adapter);
        t.start();
        timers.put(adapter, t);
    }

    /**
     * Starts or retries the MA2AmazonAdapter step on the main thread; resetAndLoad calls it with
     * retry count 0.
     */
    public final void scheduleAmazonInit(MA2AmazonAdapter adapter, int retryCount) {
        Runnable runnable = () -> {
            loadAmazonRetry(retryCount, adapter);
        };
        ThreadUtils.runOnMainThread(runnable, 0L);
    }

    // ---- Health reporting ----

    private void reportNoFill() {
        a_2.sdLdRse(adType, false, 0);
    }

    private void reportLoadFail(MA2BaseAdapter adapter, String error) {
        a_2.aHlLILFl(requestId, adType, adapter.getADT(), 0, adUnitId, error, adapter.getLoadLatencyMs());
    }

    private void reportLoadStartHealth() {
        a_2.aHlLRt(requestId, adType, adUnitId);
    }

    private void reportAdapterHealth(MA2BaseAdapter adapter) {
        a_2.aHlLILRt(requestId, adType, adapter.getADT(), adapter.getPriority(), adUnitId);
    }

    private void reportPriceHealth(MA2BaseAdapter adapter) {
        // The keyword price is included only when amazonAdapter is set; otherwise an empty string
        // is sent.
        String kw = "";
        if (this.amazonAdapter != null) {
            kw = this.amazonAdapter.getKeyWordPrice();
        }
        a_2.aHlLILSc(requestId, adType, adapter.getADT(), adapter.getPriority(), adUnitId, adapter.getLoadLatencyMs(), kw);
    }

    private void reportPriceHealthTimer(MA2BaseAdapter adapter) {
        a_2.aHlLILRt(requestId, adType, adapter.getADT(), adapter.getPriority(), adUnitId);
    }

    private void reportAmazonAdHealth(MA2AmazonAdapter adapter) {
        a_2.aHlLILRt(requestId, adType, adapter.getADT(), 0, adUnitId);
    }

    private void reportMaxAdHealth(MA2MaxAdapter adapter) {
        a_2.aHlLILRt(requestId, adType, adapter.getADT(), 0, adUnitId);
    }

    private void reportConfigError() {
        // Sends the failedNetworks summary and lastError collected so far, so the report reflects
        // every adapter that already failed in this request.
        a_2.aHlLFl(requestId, adType, adUnitId, "test config error", getAdTypeName(), failedNetworks.getSummary(), lastError, "config error");
    }

    private void reportMaxHashCode(MA2MaxAdapter adapter) {
        a_2.sdLdRse(adType, false, adapter.getMaxAdHashCode());
    }

    private void reportMaxLoadFailed(MA2MaxAdapter adapter, String error) {
        a_2.aHlLILFl(requestId, adType, adapter.getADT(), 0, adUnitId, error, adapter.getLoadLatencyMs());
    }

    private void reportTopActivity(Application application) {
        String activityName = ((WfApp) application).getTopActivityName() + "_" + ((WfApp) application).getManifestLauncherActivity();
        a_2.aHlJFTEe("nocl", adUnitId, adType, activityName);
    }

    private void reportRequestSent() {
        a_2.aLdRt(adType);
    }

    // ---- Notification methods ----

    public final void notifyRevenueReady(MA2BaseAdapter adapter) {
        // Banners whose adapter has a revenue callback dispatch only on the second shown event,
        // with a 200 ms delay. Step 0 becomes 1 without dispatching, step 1 becomes 2 and
        // dispatches, and later events are ignored until a reset. All other cases dispatch every
        // time, with a 1000 ms delay.
        int delay = 1000;
        boolean flag = true;
        if (1 == adType && adapter.hasRevenueCallback()) {
            delay = 200;
            short s = this.revenueStep;
            if (s == (short) 0) {
                this.revenueStep = (short) 1;
                flag = false;
            } else if (1 == s) {
                this.revenueStep = (short) 2;
            } else {
                flag = false;
            }
        }
        if (flag) {
            this.dispatchAdReady(adapter, (short) 0, (short) delay);
        }
    }

    /**
     * Goes to adListener with the ad unit id, not to listener; a null adListener drops the error.
     */
    public final void notifyError(AdError error) {
        if (this.adListener != null) {
            this.adListener.onAdLoadFailed(this.adUnitId, error);
        }
    }

    public final void reportShowSuccess(MA2BaseAdapter adapter) {
        // Only adType 2 and 3 log a message, with the adapter's ADT appended when the adapter is
        // non-null; other types log nothing here.
        if (adType == 2) {
            if (adapter != null) {
                e_2.logEmbraceBreadcrumb("show inter success:" + adapter.getADT());
            } else {
                e_2.logEmbraceBreadcrumb("show inter success");
            }
        } else if (adType == 3) {
            if (adapter != null) {
                e_2.logEmbraceBreadcrumb("show rv success:" + adapter.getADT());
            } else {
                e_2.logEmbraceBreadcrumb("show rv success");
            }
        }
        if (MJSDK.getIsUseAdHealth()) {
            ThreadUtils.instance.postOnLooperThread(() -> {
                reportShowHealth(adapter);
            }, 0L);
        }
    }

    private void reportShowHealth(MA2BaseAdapter adapter) {
        if (adapter != null) {
            String maxTestName = "";
            if (adapter instanceof MA2MaxAdapter) {
                maxTestName = ((MA2MaxAdapter) adapter).getMaxTestName();
            }
            int loadDuration = -1;
            // The load duration is sent as -1 when requestStartTime is still 0.
            if (0L != requestStartTime) {
                loadDuration = (int) (System.currentTimeMillis() - requestStartTime);
            }
            a_2.aHlSwSc(requestId, adType, adapter.getADT(),
                    adapter.getPriority(), adUnitId, loadSource,
                    getRevenueValue(), adapter.getCreativeID(),
                    adapter.getMaxAdReviewCreativeID(), maxTestName, waterfallOrder, loadDuration);
        }
    }

    /**
     * The tag set here is used by parseConfig's error log.
     */
    public final void setLogTagValue(String tag) {
        logTag = tag;
    }

}
