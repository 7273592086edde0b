/*
 * Shared show and status logic for reward-style ad controllers, built on AdControllerBase fields
 * such as state, loadIndex, pendingAdapter, maxAdapter and loadingAdapters. Callers ask
 * getPendingError whether a new load may start, and isAdReady or getLoadState for progress. They
 * then call scheduleShow, which runs showAd on the main thread to pick a ready adapter, mark it
 * and the controller as playing (status and state 4) and call its show method. Adapter callbacks
 * and the show path post reports to the looper thread, most only when MJSDK.getIsUseAdHealth() is
 * true, and each report reads the shared request fields when it runs.
 */
package ads.mediation;

import config.AdConfig;

import android.app.Activity;
import android.app.Application;

import util.LogBuilder;

import com.cfqy.sdk.base.MJSDK;
import com.cfqy.sdk.base.WfApp;
import com.cfqy.sdk.ma2.adapters.MA2BaseAdapter;
import com.facebook.m.t.s.a_2;
import com.facebook.m.t.s.e_2;

import java.util.Iterator;

import core.AdError;

import sdk.core.ThreadUtils;

/**
 * BaseRewardController 是一个抽象类，定义了广告控制器的基本行为。
 * 它包含了一些公共的逻辑，如报告展示、关闭、广告健康上报等。
 * 具体的广告类型（如 RewardedVideoController）将继承自该类并实现特定逻辑。
 */
public abstract class BaseRewardController extends AdControllerBase {

    /**
     * Parsed ad config. While it is null, getLoadState returns 6 and getPendingError returns error
     * 101.
     */
    public AdConfig config;
    /**
     * Set by markShowStart. reportCloseEvent measures elapsed time from it and sends -1 while it
     * is still 0.
     */
    public long startTime = 0L;

    public BaseRewardController(String str, Activity activity) {
        super(str, activity);
    }


    /**
     * 报告广告展示失败事件
     */
    private void reportFailedShow(String adt, String message) {
        // -1 marks an unknown duration when no request time was recorded. reportShown and
        // reportShownOnReady reset requestStartTime at show time, so after a show this measures
        // from the show: a failure 1500 ms later reports 1500.
        int elapsed = -1;
        if (0 != requestStartTime) {
            elapsed = (int) (System.currentTimeMillis() - requestStartTime);
        }
        a_2.aHlSwFl(requestId, adType, adt, adUnitId, loadSource, elapsed, message);
    }

    /**
     * 报告广告关闭事件
     */
    private void reportCloseEvent(String adt, int priority, String creativeId, String maxAdReviewCreativeId) {
        int elapsed = -1;
        if (0 != startTime) {
            elapsed = (int) (System.currentTimeMillis() - startTime);
        }
        // Priority and creative ids arrive as arguments captured in onAdClosed, while revenue and
        // the request fields are read here on the looper thread.
        a_2.aHlSwCl(requestId, adType, adt, priority, adUnitId, loadSource, getRevenueValue(), creativeId, maxAdReviewCreativeId, elapsed);
    }

    /**
     * 报告顶部 Activity 与启动 Activity 信息
     */
    private void reportLauncherActivity(Application application) {
        // Joins the top activity name and the manifest launcher activity with '_'. The cast relies
        // on recheckGameActivity having checked that the application is a WfApp.
        String aname = ((WfApp) application).getTopActivityName() + '_' + ((WfApp) application).getManifestLauncherActivity();
        a_2.aHlJFTEe("nocl", adUnitId, adType, aname);
    }

    /**
     * 报告广告展示事件
     *
     * @param loadSource 展示场景
     */
    private void reportShown(String loadSource) {
        com.cfqy.sdk.ma2.adapters.MA2BaseAdapter adapter = this.currentAdapter;
        if (adapter != null) {
            // Restarts the request clock so that reportFailedShow measures time from this show.
            this.requestStartTime = System.currentTimeMillis();
            a_2.aHlSwRt(this.requestId, this.adType, adapter.getADT(), adapter.getPriority(), this.adUnitId, loadSource, adapter.getCreativeID(), adapter.getMaxAdReviewCreativeID());
        }
    }

    /**
     * 报告广告展示事件
     *
     * @param loadSource 展示场景
     */
    private void reportShownOnReady(String loadSource) {
        com.cfqy.sdk.ma2.adapters.MA2BaseAdapter adapter = this.currentAdapter;
        if (adapter != null) {
            // Same report as reportShown; showAd posts this one when it shows maxAdapter.
            this.requestStartTime = System.currentTimeMillis();
            a_2.aHlSwRt(this.requestId, this.adType, adapter.getADT(), adapter.getPriority(), this.adUnitId, loadSource, adapter.getCreativeID(), adapter.getMaxAdReviewCreativeID());
        }
    }

    /**
     * 上报广告的加载状态
     */
    private void reportLoadStatus() {
        // showAd adds '_mj1' entries to failedNetworks.items for adapters still loading before it
        // posts this report.
        a_2.aHlLSctb(requestId, adType, adUnitId, this.failedNetworks.getSummary());
    }

    /**
     * 上报广告适配器的相关信息
     *
     * @param adapter 广告适配器
     */
    private void reportImpression(MA2BaseAdapter adapter) {
        // Null adapters are skipped. All other values are read when the looper runs the task.
        if (adapter != null) {
            a_2.aHlSwCi(requestId, adType, adapter.getADT(), adapter.getPriority(), adUnitId, loadSource, getRevenueValue(), adapter.getCreativeID(), adapter.getMaxAdReviewCreativeID());
        }
    }

    /**
     * 游戏 Activity 位于顶部时重置播放状态，检查次数达到 5 次时上报 Activity 信息
     */
    private void recheckGameActivity() {
        // Runs 5000 ms after getPendingError found state 4. Does nothing if the activity is gone
        // or the application is not a WfApp.
        Activity activity = activityRef.get();
        if (activity != null) {
            Application application = activity.getApplication();
            if (application instanceof WfApp) {
                // If the game activity is back on top while state is still 4, state returns to 0,
                // so the next getPendingError returns null and a new load can start.
                if (((WfApp) application).isGameActivityTop() && 4 == this.state) {
                    this.state = 0;
                }
                // failCount reaches 5 after five getPendingError calls in a row that found the ad
                // playing.
                if (5 == this.failCount && MJSDK.getIsUseAdHealth()) {
                    // failCount is read when this delayed task runs, not when it was posted, so
                    // the report is sent only if the count is exactly 5 at that moment.
                    ThreadUtils.instance.postOnLooperThread(() -> reportLauncherActivity(application), 0);
                }
            }
        }
    }

    /**
     * 上报广告的加载状态
     */
    private void reportLoadStatusDelayed() {
        // Posted by showAd after the maxAdapter path has added its '_mj1' entries.
        a_2.aHlLSctb(requestId, adType, adUnitId, this.failedNetworks.getSummary());
    }

    /**
     * 计算并返回广告的加载状态
     * 根据适配器的状态和加载的广告数量来推断当前的加载状态
     */

    @Override
    public final int getLoadState() {
        // amazonAdapter statuses 1, 4 and 6 are returned as they are and take precedence over
        // everything else, including a missing config.
        MA2BaseAdapter amazon = this.amazonAdapter;
        if (amazon != null) {
            int status = amazon.status;
            if (status == 1) {
                return 1;
            }
            if (status == 4) {
                return 4;
            }
            if (status == 6) {
                return 6;
            }
        }
        if (this.config == null) {
            return 6;
        }
        short loaded = this.loadIndex;
        short limit = this.maxLoadCount;
        // Above the mc load limit, the answer depends on whether loads are newer than
        // showLoadIndex. Example: loadIndex 3, maxLoadCount 2, no maxAdapter, one loading adapter
        // with index 3, showLoadIndex 2 and a pending adapter with index 2. A newer load exists
        // and pending is not newer, so 1 is returned.
        if (loaded > limit) {
            // 加载次数超过上限时，检查当前适配器与加载队列的状态
            MA2BaseAdapter max = this.maxAdapter;
            if (max != null) {
                int maxStatus = max.status;
                if (maxStatus == 1) {
                    return 1;
                }
                if (maxStatus == 2) {
                    return 2;
                }
                if (maxStatus == 4) {
                    return 4;
                }
                if (maxStatus == 6) {
                    return 6;
                }
            }
            if (!this.loadingAdapters.isEmpty()) {
                boolean hasHigherLoadIndex = false;
                // Iteration is locked because the loaders add to the list under the same lock.
                synchronized (this.listLock) {
                    Iterator it = this.loadingAdapters.iterator();
                    while (true) {
                        if (!it.hasNext()) {
                            break;
                        }
                        if (((MA2BaseAdapter) it.next()).getLoadIndex() > this.showLoadIndex) {
                            hasHigherLoadIndex = true;
                            break;
                        }
                    }
                }
                MA2BaseAdapter pending = this.pendingAdapter;
                if (pending != null) {
                    // A pending adapter loaded at or before the last show gives 1 if a newer load
                    // is running, otherwise 0. A pending adapter loaded after the show gives 2.
                    if (pending.getLoadIndex() <= this.showLoadIndex) {
                        return hasHigherLoadIndex ? 1 : 0;
                    } else {
                        return 2;
                    }
                }
                return hasHigherLoadIndex ? 1 : 3;
            } else {
                MA2BaseAdapter pending = this.pendingAdapter;
                // With nothing loading: a pending adapter from before the last show gives 0, one
                // from after gives 2, and no pending adapter gives 3.
                return pending != null ? pending.getLoadIndex() <= this.showLoadIndex ? 0 : 2 : 3;
            }
        } else {
            // Unlike the branch above, maxAdapter status 2 is not returned here, so in-flight
            // loads and a pending adapter are checked first.
            MA2BaseAdapter max = this.maxAdapter;
            if (max != null) {
                int maxStatus = max.status;
                if (maxStatus == 1) {
                    return 1;
                }
                if (maxStatus == 4) {
                    return 4;
                }
                if (maxStatus == 6) {
                    return 6;
                }
            }
            if (!this.loadingAdapters.isEmpty()) {
                return 1;
            }
            MA2BaseAdapter pending = this.pendingAdapter;
            if (pending != null) {
                return 2;
            }
            MA2BaseAdapter current = this.maxAdapter;
            // maxAdapter status 2, the status showAd requires, gives 2. Anything else gives 3.
            return (current == null || 2 != current.status) ? 3 : 2;
        }
    }

    /**
     * 广告展示失败事件的处理
     *
     * @param adapter 广告适配器
     * @param message 错误信息
     */
    @Override
    public final void onAdShowFailed(MA2BaseAdapter adapter, String message) {
        // The network name is read now. The report is posted even when ad health reporting is off.
        String adt = adapter.getADT();
        ThreadUtils.instance.postOnLooperThread(() -> reportFailedShow(adt, message), 0);
    }

    /**
     * 记录广告展示开始的时间
     */
    @Override
    public final void markShowStart() {
        // reportCloseEvent measures the close duration from this timestamp.
        this.startTime = System.currentTimeMillis();
    }

    /**
     * 开启广告健康上报时上报该适配器的信息
     *
     * @param adapter 广告适配器
     */
    @Override
    public final void onAdLoaded(MA2BaseAdapter adapter) {
        if (MJSDK.getIsUseAdHealth()) {
            // Only the adapter reference is captured, so reportImpression reads its priority,
            // creative ids and revenue when the looper runs.
            ThreadUtils.instance.postOnLooperThread(() -> reportImpression(adapter), 0);
        }
    }

    /**
     * 调度广告展示
     *
     * @param str 展示场景
     */
    public final void scheduleShow(String str) {
        // showAd reads and writes adapter fields and calls show, and this is its only caller, so
        // every show runs on the main thread.
        ThreadUtils.instance.runOnMainThread(() -> showAd(str), 0);
    }

    /**
     * 检查广告是否准备好展示
     *
     * @return 如果广告准备好返回 true，否则返回 false
     */
    public final boolean isAdReady() {
        MA2BaseAdapter ma2adp;
        // Only state 2 can be ready. Any other state, such as 1 (loading) or 4 (playing), gives
        // false.
        if (this.state == 2) {
            short loaded = this.loadIndex;
            short limit = this.maxLoadCount;
            // Above the mc limit, in-flight loads do not block readiness. At or below it, any
            // adapter still in loadingAdapters gives false.
            if (loaded > limit) {
                MA2BaseAdapter pending = this.pendingAdapter;
                if (pending != null) {
                    // A pending adapter decides alone through isReady: its status is not checked
                    // and maxAdapter is not consulted.
                    return pending.isReady();
                }
                ma2adp = this.maxAdapter;
                if (ma2adp != null) {
                    if (2 == ma2adp.status && ma2adp.isReady()) {
                        return true;
                    }
                }
            } else {
                if (!this.loadingAdapters.isEmpty()) {
                    return false;
                }
                MA2BaseAdapter pending = this.pendingAdapter;
                if (pending != null) {
                    return pending.isReady();
                }
                ma2adp = this.maxAdapter;
                if (ma2adp != null) {
                    if (2 == ma2adp.status && ma2adp.isReady()) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * 当广告关闭时调用
     *
     * @param adapter 广告适配器
     */
    @Override
    public final void onAdClosed(MA2BaseAdapter adapter) {
        // Only adType 2 and 3 pass a breadcrumb naming the network to e_2. Other types skip this
        // step.
        if (this.adType == 2) {
            e_2.logEmbraceBreadcrumb(LogBuilder.create("close inter:").append(adapter.getADT()).toString());
        } else if (this.adType == 3) {
            e_2.logEmbraceBreadcrumb(LogBuilder.create("close rv:").append(adapter.getADT()).toString());
        }

        //关闭时只上报
        if (MJSDK.getIsUseAdHealth()) {
            // Adapter values are read here on the calling thread, so the report sent later on the
            // looper carries the values from close time.
            String adt = adapter.getADT();
            int priority = adapter.getPriority();
            String creativeID = adapter.getCreativeID();
            String maxAdReviewCreativeID = adapter.getMaxAdReviewCreativeID();
            ThreadUtils.instance.postOnLooperThread(() -> reportCloseEvent(adt, priority, creativeID, maxAdReviewCreativeID), 0);
        }
    }

    /**
     * 检查加载广告时的错误
     * 如果一切正常，返回 null
     */
    @Override
    public final AdError getPendingError() {
        // failCount is left unchanged when no config is loaded.
        if (this.config == null) {
            return new AdError(101, "checkLoadAd unknown error, not init second");
        }
        int state = this.state;
        // States 0, 3 and 5 allow a new load. Every branch except state 4 resets failCount, so it
        // counts consecutive playing checks.
        if (state == 0 || state == 3 || state == 5) {
            this.failCount = (short) 0;
            return null;
        } else if (state == 1) {
            this.failCount = (short) 0;
            return new AdError(111, "ad is loading");
        } else if (state == 2) {
            this.failCount = (short) 0;
            return new AdError(112, "ad already loaded");
        } else if (state == 4) {
            // Example: five calls during one show give failCount 5, and each call posts its own
            // recheckGameActivity 5000 ms later.
            this.failCount = (short) (this.failCount + 1);
            ThreadUtils.instance.postOnLooperThread(() -> recheckGameActivity(), 5000);
            return new AdError(113, "ad is playing");
        } else {
            this.failCount = (short) 0;
            return new AdError(101, "checkLoadAd unknown error");
        }
    }

    /**
     * 展示广告的实现方法
     *
     * @param str 广告的展示场景
     */
    private void showAd(String str) {
        // Prefers pendingAdapter when its status is 2 and it reports ready. Otherwise it falls
        // back to maxAdapter under the same test, and reports error 114 when neither qualifies.
        MA2BaseAdapter pending = this.pendingAdapter;
        if (pending == null || 2 != pending.status || !pending.isReady()) {
            MA2BaseAdapter max = this.maxAdapter;
            if (max == null || 2 != max.status || !max.isReady()) {
                notifyError(new AdError(114, "ads not ready to show"));
                return;
            }
            // In this path maxAdapter stays set, now with status 4, and pendingAdapter is left
            // untouched.
            this.currentAdapter = this.maxAdapter;
            this.loadSource = str;
            if (MJSDK.getIsUseAdHealth()) {
                ThreadUtils.instance.postOnLooperThread(() -> reportShownOnReady(str), 0);
            }
            this.maxAdapter.status = 4;
            // Loads with an index above this value are the ones counted as newer by
            // getLoadState.
            this.showLoadIndex = this.loadIndex;
            this.state = 4;
            // Adapters still loading when the show begins are recorded in failedNetworks as
            // network name plus '_mj1'. This is done under listLock, as in getLoadState.
            if (!this.loadingAdapters.isEmpty()) {
                synchronized (this.listLock) {
                    for (MA2BaseAdapter loading : this.loadingAdapters) {
                        this.failedNetworks.items.add(loading.getAdNetwork() + "_mj1");
                    }
                }
                if (MJSDK.getIsUseAdHealth()) {
                    ThreadUtils.instance.postOnLooperThread(() -> reportLoadStatusDelayed(), 0);
                }
            }
            // show is called only after status, state and showLoadIndex are set.
            this.maxAdapter.show();
        } else {
            this.currentAdapter = this.pendingAdapter;
            // Cleared so that later getLoadState and isAdReady calls no longer see this adapter as
            // pending.
            this.pendingAdapter = null;
            MA2BaseAdapter max = this.maxAdapter;
            // A maxAdapter that had also loaded (status 2) is counted in shownCount and dropped
            // together with the pending one.
            if (max != null && 2 == max.status) {
                this.shownCount = (short) (this.shownCount + 1);
                this.maxAdapter = null;
            }
            this.loadSource = str;
            if (MJSDK.getIsUseAdHealth()) {
                ThreadUtils.instance.postOnLooperThread(() -> reportShown(str), 0);
            }
            this.currentAdapter.status = 4;
            this.showLoadIndex = this.loadIndex;
            this.state = 4;
            if (!this.loadingAdapters.isEmpty()) {
                synchronized (this.listLock) {
                    for (MA2BaseAdapter loading : this.loadingAdapters) {
                        this.failedNetworks.items.add(loading.getAdNetwork() + "_mj1");
                    }
                }
                if (MJSDK.getIsUseAdHealth()) {
                    ThreadUtils.instance.postOnLooperThread(() -> reportLoadStatus(), 0);
                }
            }
            // Shows the former pending adapter, which is now currentAdapter with status 4.
            this.currentAdapter.show();
        }
    }
}
