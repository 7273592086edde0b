/*
 * Checks when the heartbeat and the install-referrer event are sent, driving the wait with real
 * sleeps and Robolectric's clock. i_2.start waits for KeyValueStore to be initialised and checks
 * again each second of looper time. h_2 holds back the referrer event until it is given a
 * first-run time.
 */
package app.telsalia;

import static com.cfqy.sdk.base.SdkTestSupport.hasEvent;
import static com.cfqy.sdk.base.SdkTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cfqy.sdk.base.SdkTestSupport;
import com.facebook.m.t.s.h_2;
import com.facebook.m.t.s.i_2;

import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import sdk.core.KeyValueStore;

@RunWith(RobolectricTestRunner.class)
public class HeartbeatTest {
    @Before
    public void setUp() {
        SdkTestSupport.reset();
    }

    @Test
    public void startsOnlyOnceTheStoreIsReady() throws Exception {
        i_2.getInstance().start();
        // One and a half real seconds pass with the store uninitialised, and no start event is
        // sent.
        Thread.sleep(1500);
        assertFalse(hasEvent("fi", "mj_heartbeat_start"));

        KeyValueStore.getInstance().init(RuntimeEnvironment.getApplication());
        // The starter checks again after a second of the looper's clock.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        // The first heartbeat carries n 1 and comes with the start event.
        assertTrue(waitFor(3000, () -> hasEvent("fi", "mj_heartbeat {\"n\":1,")));
        assertTrue(hasEvent("fi", "mj_heartbeat_start"));
    }

    @Test
    public void installReferrerWaitsForTheFirstRunTime() {
        SdkTestSupport.putSettings(RuntimeEnvironment.getApplication(), "bundle_android", "{\"isUseTenjinRoas\":1}");
        // With the setting on but no first-run time, the call returns false and no referrer event
        // is sent.
        assertFalse(h_2.ntjsnIlRrr());
        assertFalse(hasEvent("fi", "tj_install_referrer"));
        // Once given the time, it returns true and exactly one tj_ event is sent, carrying that
        // time in seconds as fts.
        h_2.nFRNUT(1893456000L, "device", "os");
        assertTrue(h_2.ntjsnIlRrr());
        assertEquals(List.of("tj_install_referrer {\"fts\":1893456000}"),
                SdkTestSupport.events("fi").stream().filter(line -> line.startsWith("tj_")).collect(Collectors.toList()));
    }
}
