/*
 * Robolectric tests of the rewarded-ad wrapper's load, show, reward and close cycle. Each test
 * writes a settings bundle, builds a wrapper with a Recorder as its listener, then polls with
 * settle until the expected events appear. Paths that depend on time are driven by advancing
 * ShadowSystemClock. The Amazon bid and the MAX load are steered through DTBAdRequest.mode and
 * MaxRewardedAd.failingUnits.
 */
package ads2;

import static com.cfqy.sdk.base.SdkTestSupport.events;
import static com.cfqy.sdk.base.SdkTestSupport.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import ad.AdErrorListener;

import android.app.Activity;

import com.amazon.device.ads.DTBAdRequest;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.cfqy.sdk.base.MJSDK;
import com.cfqy.sdk.base.SdkTestSupport;

import core.AdEntity;
import core.AdError;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
public class RewardedAdTest {
    private Activity game;

    /** The game's listener: records each event. */
    static final class Recorder implements AdErrorListener {
        /**
         * The callbacks arrive on the main thread while the test thread reads, hence the
         * synchronized list.
         */
        final List<String> seen = Collections.synchronizedList(new ArrayList<>());

        public void onAdLoaded(AdEntity ad) { seen.add("loaded"); }
        public void onAdDisplayed(AdEntity ad) { seen.add("displayed"); }
        public void onAdLoadFailed(String unit, AdError e) { seen.add("failed " + e.code); }
        public void onAdClicked(AdEntity ad) { seen.add("clicked"); }
        public void onAdDisplayFailed(AdEntity ad, AdError e) { seen.add("displayFailed " + e.code); }
        public void onAdHidden(AdEntity ad) { seen.add("hidden"); }
        public void onVideoStarted(AdEntity ad) { seen.add("started"); }
        public void onVideoCompleted(AdEntity ad) { seen.add("rewarded"); }

        long count(String event) {
            // Streaming a synchronized list needs its lock held; otherwise a callback adding an
            // event mid-count could break the iteration.
            synchronized (seen) {
                return seen.stream().filter(event::equals).count();
            }
        }
    }

    @Before
    public void setUp() {
        // Clears shared SDK state left by an earlier test; tearDown does the same after each test.
        SdkTestSupport.reset();
        DTBAdRequest.mode = DTBAdRequest.Mode.ANSWER;
        // With no failing units, every MAX load succeeds unless a test adds its unit.
        MaxRewardedAd.failingUnits.clear();
        game = SdkTestSupport.gameActivity();
        // The SDK reaches the activity through this static field, so it must be set before any
        // wrapper runs.
        MJSDK.currentActivity = game;
    }

    @After
    public void tearDown() {
        SdkTestSupport.reset();
    }

    private static String rvConfig(String unit) {
        // One settings entry under adCfg_3: a MAX rewarded unit with aps set to 1 and a nested
        // Amazon load block.
        return "\"adCfg_3\":{\"id\":\"" + unit + "\",\"adt\":\"max_rv\",\"network\":\"applovin\",\"priority\":1500000,"
                + "\"mc\":2,\"aps\":1,\"load\":{\"id\":\"aps-slot\",\"adt\":\"aps_rv\",\"network\":\"amazon\",\"appKey\":\"k\"}}";
    }

    private Recorder wrapper(String unit, String settings, RewardedAdWrapper[] out) {
        // The settings are written before the wrapper is built;
        // noConfigGives101UntilTheConfigArrives shows that later settings are still read on the
        // next load.
        SdkTestSupport.putSettings(game, "bundle_android", "{" + settings + "}");
        RewardedAdWrapper w = new RewardedAdWrapper(unit, game);
        Recorder rec = new Recorder();
        w.adListener = rec;
        out[0] = w;
        return rec;
    }

    @Test
    public void loadShowRewardCloseAndLoadAgain() throws Exception {
        RewardedAdWrapper[] w = new RewardedAdWrapper[1];
        Recorder rec = wrapper("rv-main", rvConfig("rv-main"), w);
        w[0].load();
        assertTrue(settle(3000, () -> rec.count("loaded") == 1));
        assertTrue(w[0].isReady());
        assertTrue(w[0].adManager.maxAdapter.keyword != null); // Amazon's bid went with the request

        w[0].show();
        assertTrue(settle(3000, () -> rec.count("rewarded") == 1));
        // The exact order follows AdEntity: notifyStarted sends displayed then started in one
        // main-thread task, and notifyRewarded is heard as onVideoCompleted, recorded as rewarded.
        assertEquals(List.of("loaded", "displayed", "started", "rewarded"), new ArrayList<>(rec.seen));
        assertTrue(settle(3000, () -> !events("fi").isEmpty()));
        // An fi event's text is the event name ad_impression and a space, then JSON; the prefix is
        // cut off before parsing.
        JSONObject impression = new JSONObject(events("fi").get(0).substring("ad_impression ".length()));
        assertEquals("applovin", impression.getString("ad_source"));
        assertEquals(1.5, impression.getDouble("value"), 1e-6);
        assertEquals("USD", impression.getString("currency"));
        assertEquals(1, SdkTestSupport.events("fb").size());

        ShadowSystemClock.advanceBy(Duration.ofSeconds(1)); // the player closes the ad
        // hidden is onAdHidden; after it the wrapper must not be ready, and a fresh load must
        // bring a second loaded.
        assertTrue(settle(3000, () -> rec.count("hidden") == 1));
        assertFalse(w[0].isReady());

        w[0].load();
        assertTrue(settle(3000, () -> rec.count("loaded") == 2));
    }

    @Test
    public void loadRulesGiveTheirCodes() throws Exception {
        RewardedAdWrapper[] w = new RewardedAdWrapper[1];
        Recorder rec = wrapper("rv-rules", rvConfig("rv-rules"), w);
        // A show before any load gives 114, the not-ready code.
        w[0].show();
        assertTrue(settle(2000, () -> rec.seen.contains("failed 114")));

        w[0].load();
        // A second load while the first is still running gives 111, yet the first still ends in
        // exactly one loaded.
        w[0].load();
        assertTrue(settle(2000, () -> rec.seen.contains("failed 111")));
        assertTrue(settle(3000, () -> rec.count("loaded") == 1));

        w[0].load();
        // A load while an ad is already loaded gives 112.
        assertTrue(settle(2000, () -> rec.seen.contains("failed 112")));

        // A state reset while the ad is still loaded: the load reports it loaded again.
        w[0].adManager.state = 0;
        w[0].load();
        // The reset load ends in a second loaded, not a failure code.
        assertTrue(settle(2000, () -> rec.count("loaded") == 2));
    }

    @Test
    public void noConfigGives101UntilTheConfigArrives() throws Exception {
        RewardedAdWrapper[] w = new RewardedAdWrapper[1];
        // Settings with no adCfg entry give no rewarded config, so each load fails with 101.
        Recorder rec = wrapper("rv-none", "\"isUseAdHealth\":1", w);
        w[0].load();
        assertTrue(settle(2000, () -> rec.seen.contains("failed 101")));
        w[0].load();
        assertTrue(settle(2000, () -> rec.count("failed 101") == 2));
        // The config arrives: the next load reads it.
        SdkTestSupport.putSettings(game, "bundle_android", "{" + rvConfig("rv-none") + "}");
        w[0].load();
        assertTrue(settle(3000, () -> rec.count("loaded") == 1));
    }

    @Test
    public void amazonFailureOrTimeoutStillLoadsMaxWithoutKeyword() throws Exception {
        // A failed Amazon bid must not stop MAX; it loads with keyword left null.
        DTBAdRequest.mode = DTBAdRequest.Mode.FAIL;
        RewardedAdWrapper[] w = new RewardedAdWrapper[1];
        Recorder rec = wrapper("rv-aps-fail", rvConfig("rv-aps-fail"), w);
        w[0].load();
        assertTrue(settle(3000, () -> rec.count("loaded") == 1));
        assertNull(w[0].adManager.maxAdapter.keyword);

        // A silent Amazon request never answers; no load happens within 500 ms of real time, and
        // only after 21 s of clock does MAX load, still without a keyword.
        DTBAdRequest.mode = DTBAdRequest.Mode.SILENT;
        Recorder rec2 = wrapper("rv-aps-silent", rvConfig("rv-aps-silent"), w);
        w[0].load();
        // A condition that is never true just lets 500 ms pass for background work.
        settle(500, () -> false);
        assertEquals(0, rec2.count("loaded"));
        ShadowSystemClock.advanceBy(Duration.ofSeconds(21));
        assertTrue(settle(3000, () -> rec2.count("loaded") == 1));
        assertNull(w[0].adManager.maxAdapter.keyword);
    }

    @Test
    public void maxFailureBuildsTheWaterfallByReflection() throws Exception {
        MaxRewardedAd.failingUnits.add("rv-wf");
        // The second waterfall entry has no class; the load must still end in one loaded, from the
        // wf1 adapter built from the named class.
        String waterfall = ",\"adWf_3\":[{\"class\":\"com.cfqy.sdk.ma2.adapters.max.MA2MaxAdapterRewardVideo\","
                + "\"id\":\"wf-1\",\"adt\":\"wf1\",\"network\":\"wfnet\",\"priority\":900000},{\"adt\":\"no-class\"}]";
        RewardedAdWrapper[] w = new RewardedAdWrapper[1];
        Recorder rec = wrapper("rv-wf", rvConfig("rv-wf") + waterfall, w);
        w[0].load();
        assertTrue(settle(3000, () -> rec.count("loaded") == 1));
        assertEquals("wf1", w[0].adManager.pendingAdapter.getADT());
        assertEquals(3, w[0].adManager.maxAdapter.status);

        w[0].show();
        assertTrue(settle(3000, () -> rec.count("rewarded") == 1));
        // The ad that is shown and rewarded is the waterfall adapter, not MAX.
        assertEquals("wf1", w[0].adManager.currentAdapter.getADT());
    }

    @Test
    public void unknownRevenueWaitsThenReports() throws Exception {
        RewardedAdWrapper[] w = new RewardedAdWrapper[1];
        Recorder rec = wrapper("rv-rev", rvConfig("rv-rev"), w);
        w[0].load();
        assertTrue(settle(3000, () -> rec.count("loaded") == 1));
        ads.mediation.RewardedVideoController c = w[0].adManager;
        // The controller is driven directly: MAX becomes the current adapter with postPriority -1,
        // then its ready dispatch is called by hand.
        c.currentAdapter = c.maxAdapter;
        c.maxAdapter.postPriority = -1;
        c.dispatchAdReady(c.maxAdapter, (short) 0, (short) 1000);
        // Five checks, at 0 to 4 s of clock, must each find no fb event; only after the fifth
        // second is added does the report come.
        for (int i = 0; i < 5; i++) {
            settle(300, () -> false);
            assertTrue(events("fb").isEmpty());
            ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        }
        assertTrue(settle(2000, () -> !events("fb").isEmpty()));
    }
}
