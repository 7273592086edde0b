/*
 * Rewarded-video controller kept as one instance per key string in a static map. Construction runs
 * initConfig, which sets adType 3 and reads the mc, rl and aps keys from the config. resetState
 * later reloads the config according to a_2.getManT() and builds maxAdapter, plus amazonAdapter
 * when initConfig enabled it.
 */
package ads.mediation;

import config.AdConfig;

import android.app.Activity;

import config.ConfigLoader;

import com.cfqy.sdk.ma2.adapters.MA2BaseAdapter;
import com.cfqy.sdk.ma2.adapters.amazon.MA2AmazonAdapterRewardVideo;
import com.cfqy.sdk.ma2.adapters.max.MA2MaxAdapterRewardVideo;
import com.cfqy.sdk.ma2.adapters.max.MA2MaxAdapterRewardVideoDoublePingPong;
import com.cfqy.sdk.utils.LogUtil;
import com.facebook.m.t.s.a_2;

import java.util.HashMap;

import sdk.core.StringChecks;

public final class RewardedVideoController extends BaseRewardController {
    /**
     * Raw map from key string to controller. getInstance reads and writes it only while holding
     * lock.
     */
    public static HashMap instances = new HashMap();
    public static final Object lock = new Object();
    public AdConfig amazonConfig;
    public boolean amazonEnabled = false;


    public RewardedVideoController(String str, Activity activity) {
        super(str, activity);
        initConfig();
    }

    /**
     * The first call for a key builds the controller with that activity. Later calls return the
     * same controller and ignore the activity passed.
     */
    public static RewardedVideoController getInstance(String str, Activity activity) {
        synchronized (lock) {
            RewardedVideoController existing = (RewardedVideoController) instances.get(str);
            if (existing != null) {
                return existing;
            }
            RewardedVideoController created = new RewardedVideoController(str, activity);
            instances.put(str, created);
            return created;
        }
    }

    @Override
    public final void resetState() {
        // getManT 5 reads config through rScdACiIo(3) and 6 through rScdACiIoBE(3). Any other
        // value keeps the config from initConfig.
        if (5 == a_2.getManT()) {
            String configJson = a_2.rScdACiIo(3);
            // An empty config returns early, leaving the current config and adapters as they were.
            if (StringChecks.isEmptyJson(configJson)) {
                LogUtil.logErrorFormat("ma2", this.logTag, "rv config error");
                return; //failed to load
            }
            this.config = ConfigLoader.parse(configJson);

        } else if (6 == a_2.getManT()) {
            String configJson = a_2.rScdACiIoBE(3);
            if (StringChecks.isEmptyJson(configJson)) {
                LogUtil.logErrorFormat("ma3", this.logTag, "rv config error");
                return; //failed to load
            }
            this.config = ConfigLoader.parse(configJson);
        }

        // Adapters need a live activity from activityRef. Without one, nothing is built.
        if (this.config == null || this.activityRef.get() == null) {
            return;
        }
        // A config holding id1 selects the DoublePingPong max adapter.
        if (this.config.containsKey("id1")) {
            maxAdapter = new MA2MaxAdapterRewardVideoDoublePingPong(this.activityRef.get(), MA2BaseAdapter.MA2AdapterInfo.CreateFromJsonObject(this.config), this.mediationCallback);
        } else {
            maxAdapter = new MA2MaxAdapterRewardVideo(this.activityRef.get(), MA2BaseAdapter.MA2AdapterInfo.CreateFromJsonObject(this.config), this.mediationCallback);
        }

        // amazonEnabled and amazonConfig come only from initConfig; resetState does not re-read
        // aps, mc or rl.
        if (this.amazonConfig != null && this.amazonEnabled) {
            amazonAdapter = new MA2AmazonAdapterRewardVideo(this.activityRef.get(), MA2BaseAdapter.MA2AdapterInfo.CreateFromJsonObject(this.amazonConfig), this.adapterCallback);
        }
    }


    public final void initConfig() {
        this.adType = 3;
        // Loads only while config is null, so later calls change nothing once a config has been
        // parsed.
        if (this.config == null) {
            String configJson = a_2.rScdACiIo(3);
            if (StringChecks.isEmptyJson(configJson)) {
                LogUtil.logErrorFormat("ma2", this.logTag, "rv config error");
                return; //failed to load
            }
            this.config = ConfigLoader.parse(configJson);
            if (this.config.containsKey("mc")) {
                // mc sets the load-count threshold used by getLoadState and isAdReady.
                this.maxLoadCount = (short) this.config.getInt("mc");
            }
            if (this.config.containsKey("rl")) {
                this.maxRetry = this.config.getInt("rl");
            }
            //aps
            if (this.config.containsKey("aps") && this.config.getInt("aps") > 0) {
                this.amazonEnabled = true;
                this.amazonConfig = this.config.getObject("load");
            }
        }
    }
}
