/*
 * Drives WaterfallAdLoader and SingleAdLoader with fake ad slots whose every call is appended to
 * one shared log. Sink listeners log each load or failure they are told, tagged "own" for the
 * loader's own listener and "game" for the caller's. Each test acts on slots or loaders, then
 * drains the log with take() and compares the exact call order. Retry and rotation timers are
 * driven by advancing Robolectric's clock after a short settle lets queued work run. setUp stores
 * a bundle setting that retryWaits64sWithoutAPositiveSetting replaces with an empty bundle.
 */
package app.loading;

import static com.cfqy.sdk.base.SdkTestSupport.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.cfqy.sdk.base.SdkTestSupport;
import com.facebook.m.t.s.a_2;

import core.AdEntity;
import core.AdError;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import s.AdErrorListener;
import y.AdInstance;

@RunWith(RobolectricTestRunner.class)
public class BannerLoadersTest {
    /**
     * Synchronized because loaders can call slots off the test thread, which is why several tests
     * wait with settle.
     */
    private final List<String> calls = Collections.synchronizedList(new ArrayList<>());
    private Activity game;

    /** The caller's ad slot: records what the loaders ask of it. */
    final class Slot extends AdInstance {
        Slot(String name) {
            super(name, game);
        }

        public void requestAd() { calls.add(adUnitId + " request"); }
        public void show() { calls.add(adUnitId + " show"); }
        public void hide() { calls.add(adUnitId + " hide"); }
        public void pause() { calls.add(adUnitId + " pause"); }
        public void resume() { calls.add(adUnitId + " resume"); }
        public void destroy() { calls.add(adUnitId + " destroy"); }

        /**
         * These simulate the network's answers through the listener the loader put in the slot, so
         * they can only be called once load has reached that slot.
         */
        void loaded() { listener.onAdLoaded(this); }
        void failed(int code) { listener.onAdFailedToLoad(adUnitId, new AdError(code, "no fill")); }
    }

    /** Records the events it is told, tagged who. */
    final class Sink extends a_2.j {
        final String who;

        Sink(String who) { this.who = who; }

        public void onAdLoaded(AdEntity ad) { calls.add(who + " loaded " + ad.adUnitId); }
        public void onAdClicked(AdEntity ad) { }
        public void onAdFailedToLoad(String m, AdError e) { calls.add(who + " failed " + e.code); }
        public void onAdClosed(AdEntity ad) { }
        public void onAdFailedToShow(AdEntity ad, AdError e) { }
        public void onAdImpression(AdEntity ad) { }
        public void onAdOpened(AdEntity ad) { }
        public void onAdShown(AdEntity ad) { }
    }

    @Before
    public void setUp() {
        SdkTestSupport.reset();
        game = SdkTestSupport.gameActivity();
        SdkTestSupport.putSettings(game, "bundle_android", "{\"iNCn\":5}");
    }

    private List<String> take() {
        // Copy and clear happen under the list's own lock, so no call can land between them and be
        // lost.
        synchronized (calls) {
            List<String> copy = new ArrayList<>(calls);
            calls.clear();
            return copy;
        }
    }

    /**
     * The slots are copied into a mutable list. The method waits until the last slot has a
     * listener, because load reaches the slots in list order.
     */
    private WaterfallAdLoader waterfall(boolean running, Slot... slots) throws Exception {
        WaterfallAdLoader loader = new WaterfallAdLoader(new ArrayList<>(List.of(slots)), running);
        loader.listener = new Sink("own");
        loader.load(new Sink("game"));
        assertTrue(settle(2000, () -> slots[slots.length - 1].listener != null));
        return loader;
    }

    @Test
    public void waterfallShowsFirstLoadedInListOrderAndRotatesOnTimeout() throws Exception {
        Slot a = new Slot("A"), b = new Slot("B"), c = new Slot("C");
        WaterfallAdLoader loader = waterfall(false, a, b, c);
        // Every slot is paused, hidden and requested in list order before anything has loaded.
        assertEquals(List.of("A pause", "A hide", "A request", "B pause", "B hide", "B request", "C pause", "C hide", "C request"), take());

        // C finishes before A, and each load goes to the own listener first and then the game's.
        c.loaded();
        a.loaded();
        assertEquals(List.of("own loaded C", "game loaded C", "own loaded A", "game loaded A"), take());
        // Start shows A because it comes first in the list, even though C loaded first.
        loader.start();
        assertEquals(List.of("A resume", "A show"), take());

        // Lets queued work run before the clock jump, so the timeout timer exists when the clock
        // passes firstTimeout.
        settle(300, () -> false);
        ShadowSystemClock.advanceBy(Duration.ofMillis(loader.firstTimeout));
        assertTrue(settle(2000, () -> calls.contains("C show")));
        // On the timeout A is requested again and hidden, and C, the other loaded slot, is resumed
        // and shown.
        assertEquals(List.of("A request", "A hide", "C resume", "C show"), take());
    }

    @Test
    public void failedLoadIsRetriedExceptLoadingOrLoaded() throws Exception {
        Slot a = new Slot("A");
        waterfall(true, a);
        take();
        // Each of the three failure codes reaches both listeners in order, yet 15 s of clock
        // brings only one new request.
        a.failed(500);
        a.failed(111);
        a.failed(112);
        assertEquals(List.of("own failed 500", "game failed 500", "own failed 111", "game failed 111", "own failed 112", "game failed 112"), take());
        settle(300, () -> false);
        ShadowSystemClock.advanceBy(Duration.ofMillis(15000));
        assertTrue(settle(2000, () -> calls.contains("A request")));
        settle(300, () -> false);
        assertEquals(List.of("A request"), take());
    }

    @Test
    public void retryWaits64sWithoutAPositiveSetting() throws Exception {
        SdkTestSupport.putSettings(game, "bundle_android", "{}");
        Slot a = new Slot("A");
        waterfall(true, a);
        take();
        a.failed(500);
        settle(300, () -> false);
        // With the empty bundle, 15 s brings no request; 15 + 49 = 64 s does.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(15));
        settle(300, () -> false);
        assertFalse(calls.contains("A request"));
        ShadowSystemClock.advanceBy(Duration.ofSeconds(49));
        assertTrue(settle(2000, () -> calls.contains("A request")));
    }

    @Test
    public void waterfallStopStartDestroy() throws Exception {
        Slot a = new Slot("A"), b = new Slot("B");
        WaterfallAdLoader loader = waterfall(true, a, b);
        b.loaded();
        take();
        // Stop hides every slot, and start shows only B, the one slot that loaded.
        loader.stop();
        assertEquals(List.of("A hide", "B hide"), take());
        loader.start();
        assertEquals(List.of("B show"), take());
        // Destroy destroys every slot in order and leaves both the ad list and the state map
        // empty.
        loader.destroy();
        assertEquals(List.of("A destroy", "B destroy"), take());
        assertTrue(loader.ads.isEmpty());
        assertTrue(loader.adStates.isEmpty());
    }

    @Test
    public void destroyDropsPendingExpiryAndRetry() throws Exception {
        Slot a = new Slot("A"), b = new Slot("B");
        WaterfallAdLoader loader = waterfall(true, a, b);
        b.loaded();
        a.failed(500);
        settle(300, () -> false);
        loader.destroy();
        take();
        // 15 s is enough for a retry under setUp's settings, so no calls after destroy shows its
        // timers were dropped.
        ShadowSystemClock.advanceBy(Duration.ofMillis(15000));
        settle(500, () -> false);
        assertEquals(List.of(), take());
        assertTrue(loader.adStates.isEmpty());
    }

    @Test
    public void singleShowsOnlyTheFirstAdWhenRunning() throws Exception {
        Slot a = new Slot("A"), b = new Slot("B");
        // Running from the start, the single loader requests and shows A right away and never
        // touches B. With no own listener set, only the game's sink logs the load.
        SingleAdLoader running = new SingleAdLoader(new ArrayList<>(List.of(a, b)), true);
        running.load(new Sink("game"));
        assertEquals(List.of("A request", "A resume", "A show"), take());
        a.loaded();
        assertEquals(List.of("game loaded A"), take());

        Slot c = new Slot("C");
        SingleAdLoader idle = new SingleAdLoader(new ArrayList<>(List.of(c)), false);
        // A null callback is accepted. An idle loader requests, pauses and hides its slot, and
        // start shows it later on another turn of the looper.
        idle.load(null);
        assertEquals(List.of("C request", "C pause", "C hide"), take());
        idle.start();
        assertTrue(settle(2000, () -> calls.contains("C show")));
        assertEquals(List.of("C resume", "C show"), take());
    }

    @Test(expected = ClassCastException.class)
    public void singleRejectsACallbackOfAnotherType() {
        Slot a = new Slot("A");
        // The single loader needs the Sink's base type, so a plain AdErrorListener fails the cast
        // inside load.
        new SingleAdLoader(new ArrayList<>(List.of(a)), true).load(new AdErrorListener() {
            public void onAdLoaded(AdEntity ad) { }
            public void onAdClicked(AdEntity ad) { }
            public void onAdFailedToLoad(String m, AdError e) { }
            public void onAdClosed(AdEntity ad) { }
            public void onAdFailedToShow(AdEntity ad, AdError e) { }
            public void onAdImpression(AdEntity ad) { }
            public void onAdOpened(AdEntity ad) { }
            public void onAdShown(AdEntity ad) { }
        });
    }
}
