package com.cfqy.sdk.base;

import static com.cfqy.sdk.base.SdkTestSupport.hasEvent;
import static com.cfqy.sdk.base.SdkTestSupport.waitFor;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Looper;

import app.telsalia.AnrWatchdogListener;

import com.facebook.m.t.s.h_2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import sdk.core.KeyValueStore;
import sdk.core.ThreadUtils;

@RunWith(RobolectricTestRunner.class)
public class MJSDKStartTest {
    @Before
    public void setUp() {
        SdkTestSupport.reset();
    }

    @After
    public void tearDown() {
        SdkTestSupport.reset();
    }

    @Test
    public void initSetsTheServicesGoing() throws Exception {
        Activity game = SdkTestSupport.gameActivity();
        SdkTestSupport.putSettings(game, "bundle_android", "{\"isUseAdHealth\":1,\"GDPRType\":1}");
        MJSDK.init(game);

        h_2 state = h_2.getInstance();
        assertSame(game, MJSDK.currentActivity);
        assertTrue(KeyValueStore.getInstance().ready);
        assertSame(state.OooO0O0, ReflectionHelpers.getField(Looper.getMainLooper(), "mLogging"));
        assertSame(state.OooO0OO, ReflectionHelpers.getField(ThreadUtils.instance.looperThread.getLooper(), "mLogging"));
        assertTrue(state.watchDog.isAlive());
        assertTrue(state.watchDog.handler instanceof AnrWatchdogListener);
        assertTrue(waitFor(3000, () -> hasEvent("fi", "mj_heartbeat ")));
        assertTrue(hasEvent("fi", "mj_heartbeat_start"));
        assertTrue(MJSDK.getIsUseAdHealth());
        assertFalse(MJSDK.getIsUseOGRDg());
        assertTrue(MJSDK.getGDPRType() == 1);
    }
}
