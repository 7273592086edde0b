/*
 * Checks how MJSDK.init settles consent from the UMP and AppLovin stubs. The stubs are static
 * fields set before init, and tearDown puts them back so the next test starts from NOT_REQUIRED
 * and UNKNOWN. start() waits until a_2 has either settled consent or kept a consent form, then
 * allows 200 ms more. The tests then read the gdprStatus stored in userinfo_local and the a_2
 * flags.
 */
package app.telsalia;

import static com.cfqy.sdk.base.SdkTestSupport.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.applovin.sdk.AppLovinSdkConfiguration;
import com.applovin.sdk.AppLovinSdkConfiguration.ConsentDialogState;
import com.cfqy.sdk.base.MJSDK;
import com.cfqy.sdk.base.SdkTestSupport;
import com.facebook.m.t.s.a_2;
import com.facebook.m.t.s.c_2;
import com.google.android.ump.ConsentInformation;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
public class ConsentTest {
    private Activity game;

    @Before
    public void setUp() {
        SdkTestSupport.reset();
        game = SdkTestSupport.gameActivity();
        SdkTestSupport.putSettings(game, "bundle_android", "{\"GDPRType\":1,\"isUseOGRDg\":1}");
    }

    @After
    public void tearDown() {
        // These statics outlive the test instance, so a leftover REQUIRED or APPLIES would change
        // the next test's outcome.
        ConsentInformation.status = ConsentInformation.ConsentStatus.NOT_REQUIRED;
        AppLovinSdkConfiguration.consentDialogState = ConsentDialogState.UNKNOWN;
        SdkTestSupport.reset();
    }

    private int gdprStatus() {
        return c_2.getSPI("userinfo_local", "gdprStatus");
    }

    private a_2 start(int umpStatus, ConsentDialogState maxState) throws Exception {
        ConsentInformation.status = umpStatus;
        AppLovinSdkConfiguration.consentDialogState = maxState;
        MJSDK.init(game);
        a_2 ads = a_2.getInstance();
        // One of the two flags ends the wait: a settled consent or a kept form. The extra 200 ms
        // lets work queued after that land.
        assertTrue(settle(3000, () -> ads.consentSettled || ads.consentForm != null));
        settle(200, () -> false);
        return ads;
    }

    @Test
    public void notRequiredStoresStatusThreeAndNeedsNoOwnDialog() throws Exception {
        a_2 ads = start(ConsentInformation.ConsentStatus.NOT_REQUIRED, ConsentDialogState.UNKNOWN);
        // Not required stores 3. Init settles only after 2 s of clock.
        assertEquals(3, gdprStatus());
        assertEquals(Boolean.FALSE, ads.needOwnGdprDialog);
        assertFalse(ads.initSettled);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        assertTrue(settle(1000, () -> ads.initSettled));
    }

    @Test
    public void requiredKeepsTheFormAndShowsItWhenAsked() throws Exception {
        a_2 ads = start(ConsentInformation.ConsentStatus.REQUIRED, ConsentDialogState.UNKNOWN);
        // Required keeps the form unshown and consent unsettled until showCF, which shows it
        // exactly once and settles consent on the same instance.
        assertEquals(Boolean.TRUE, ads.needOwnGdprDialog);
        assertEquals(0, ads.consentForm.shownCount);
        assertFalse(ads.consentSettled);
        ads.showCF();
        assertEquals(1, ads.consentForm.shownCount);
        assertTrue(ads.consentSettled);
        assertSame(ads, a_2.getInstance());
    }

    @Test
    public void appLovinDoesNotApplyStoresStatusThree() throws Exception {
        // AppLovin's DOES_NOT_APPLY also stores 3, even though UMP reports UNKNOWN.
        a_2 ads = start(ConsentInformation.ConsentStatus.UNKNOWN, ConsentDialogState.DOES_NOT_APPLY);
        assertEquals(3, gdprStatus());
        assertEquals(Boolean.FALSE, ads.needOwnGdprDialog);
    }

    @Test
    public void storedStatusSkipsTheDialogStateCheck() throws Exception {
        // A status already stored settles consent without the own dialog, even with APPLIES, and
        // is not overwritten.
        c_2.setSPI("userinfo_local", "gdprStatus", 2);
        a_2 ads = start(ConsentInformation.ConsentStatus.UNKNOWN, ConsentDialogState.APPLIES);
        assertEquals(Boolean.FALSE, ads.needOwnGdprDialog);
        assertTrue(ads.consentSettled);
        assertEquals(2, gdprStatus());
    }
}
