package anr;

import static com.cfqy.sdk.base.SdkTestSupport.hasEvent;
import static com.cfqy.sdk.base.SdkTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.cfqy.sdk.base.MJSDK;
import com.cfqy.sdk.base.SdkTestSupport;
import com.facebook.m.t.s.c_2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AnrWatchdogTest {
    @Before
    public void setUp() {
        // Values written to "userinfo_local" and the recorded events outlast a test, so every test
        // starts and ends with a reset.
        SdkTestSupport.reset();
    }

    @After
    public void tearDown() {
        SdkTestSupport.reset();
    }

    @Test
    public void blockedMainLooperIsCountedAndReported() throws Exception {
        Activity game = SdkTestSupport.gameActivity();
        MJSDK.init(game);

        // The main thread never runs the watchdog's tick while this test holds it.
        assertTrue(waitFor(7000, () -> c_2.getSPI("userinfo_local", "anrCount") == 1));
        // This is read only after the count has reached 1, so the flag is stored by the time it is
        // checked.
        assertEquals(1, c_2.getSPI("userinfo_local", "happenedANR"));
        // The game's activity is not the manifest's launcher here, so it is closed as an ad screen.
        assertTrue(waitFor(1000, () -> hasEvent("tga", "tga_ANR_close {\"ac\":\"android.app.Activity\"}")));
        assertTrue(hasEvent("tga", "anr_detail {\"main\":"));
        // The detail carries the main looper's dump, collected through LogCollector.
        assertTrue(SdkTestSupport.events("tga").stream().anyMatch(line -> line.contains("\"mainDump\":\"Looper (")));
        // There is no wait here: these events must already be recorded once the close event has
        // been seen.
        assertTrue(hasEvent("fi", "user_property mt_anrusr=1"));
        assertTrue(hasEvent("breadcrumb", "breadcrumb mj anr watchdog "));
    }
}
