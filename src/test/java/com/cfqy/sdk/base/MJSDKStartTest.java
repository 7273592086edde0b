/*
 * Checks what MJSDK.init sets going under Robolectric. On a first launch it reads a remote config
 * from a local document, contacts a loopback HTTP server, prepares a consent form and lets a
 * rewarded ad load. On a plain start it installs looper monitors, a watchdog thread and a
 * heartbeat. Static SDK state is cleared before and after each test through SdkTestSupport.reset.
 * tearDown also clears the firebase.local.dir property and restores the consent status, because
 * both are process-wide and would otherwise carry into later tests.
 */
package com.cfqy.sdk.base;

import static com.cfqy.sdk.base.SdkTestSupport.hasEvent;
import static com.cfqy.sdk.base.SdkTestSupport.waitFor;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import static com.cfqy.sdk.base.SdkTestSupport.settle;
import static org.junit.Assert.assertEquals;

import ads2.RewardedAdWrapper;

import android.app.Activity;
import android.os.Looper;

import app.telsalia.AnrWatchdogListener;

import com.facebook.m.t.s.a_2;
import com.facebook.m.t.s.h_2;
import com.google.android.ump.ConsentInformation;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import sdk.core.KeyValueStore;
import sdk.core.ThreadUtils;

@RunWith(RobolectricTestRunner.class)
public class MJSDKStartTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void setUp() {
        SdkTestSupport.reset();
    }

    @After
    public void tearDown() {
        System.clearProperty("firebase.local.dir");
        ConsentInformation.status = ConsentInformation.ConsentStatus.NOT_REQUIRED;
        SdkTestSupport.reset();
    }

    @Test
    public void firstLaunchStartsWhatReadsSettingsOnceTheRemoteConfigLoads() throws Exception {
        AtomicInteger hits = new AtomicInteger();
        try (ServerSocket http = new ServerSocket(0, 10, InetAddress.getLoopbackAddress())) {
            // Accepts connections until the socket is closed, counting each one and answering with
            // a fixed 200 response that has a Date header and no body. Closing the server socket
            // at the end of the try makes accept throw, and the loop then ends.
            Thread server = new Thread(() -> {
                while (!http.isClosed()) {
                    try (Socket s = http.accept()) {
                        hits.incrementAndGet();
                        s.getInputStream().read(new byte[4096]);
                        s.getOutputStream().write("HTTP/1.1 200 OK\r\nDate: Tue, 01 Jan 2030 00:00:00 GMT\r\nContent-Length: 0\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                    } catch (Exception closed) {
                    }
                }
            });
            // A daemon thread, so one still blocked in accept cannot keep the JVM alive.
            server.setDaemon(true);
            server.start();
            File doc = new File(tmp.getRoot(), "firestore/config/bundle_android.json");
            doc.getParentFile().mkdirs();
            // ntHosts points the SDK at the loopback server. adCfg_3 declares an ad unit with the
            // id rv-start, which the rewarded ad below uses.
            Files.write(doc.toPath(), ("{\"ntHosts\":\"http://127.0.0.1:" + http.getLocalPort() + "/\",\"GDPRType\":1,\"isUseOGRDg\":1,"
                    + "\"adCfg_3\":{\"id\":\"rv-start\",\"adt\":\"max_rv\",\"network\":\"applovin\",\"priority\":1500000}}").getBytes(StandardCharsets.UTF_8));
            System.setProperty("firebase.local.dir", tmp.getRoot().getPath());
            // Requiring consent makes the start build a consent form that the test shows later.
            ConsentInformation.status = ConsentInformation.ConsentStatus.REQUIRED;

            Activity game = SdkTestSupport.gameActivity();
            MJSDK.init(game);
            RewardedAdWrapper ad = new RewardedAdWrapper("rv-start", game);
            // Waits until getNtUTS is non-zero and the consent form exists. The hit count then
            // confirms the loopback server was really contacted.
            assertTrue(settle(5000, () -> h_2.getNtUTS() != 0L && a_2.getInstance().consentForm != null));
            assertTrue(hits.get() > 0);
            // showCFSecond shows the prepared form exactly once.
            MJSDK.showCFSecond();
            assertEquals(1, a_2.getInstance().consentForm.shownCount);
            ad.load();
            assertTrue(settle(3000, ad::isReady));
        }
    }

    @Test
    public void initSetsTheServicesGoing() throws Exception {
        Activity game = SdkTestSupport.gameActivity();
        // Settings are stored before init, so init finds them already in the store.
        SdkTestSupport.putSettings(game, "bundle_android", "{\"isUseAdHealth\":1,\"GDPRType\":1}");
        MJSDK.init(game);

        h_2 state = h_2.getInstance();
        assertSame(game, MJSDK.currentActivity);
        assertTrue(KeyValueStore.getInstance().ready);
        // Reflection reads each looper's mLogging printer to confirm the monitors sit on both the
        // main looper and the SDK's looper thread.
        assertSame(state.mainMonitor, ReflectionHelpers.getField(Looper.getMainLooper(), "mLogging"));
        assertSame(state.handlerMonitor, ReflectionHelpers.getField(ThreadUtils.instance.looperThread.getLooper(), "mLogging"));
        assertTrue(state.watchDog.isAlive());
        assertTrue(state.watchDog.handler instanceof AnrWatchdogListener);
        // waitFor polls without idling the main looper. The trailing space in "mj_heartbeat "
        // keeps this prefix from matching mj_heartbeat_start.
        assertTrue(waitFor(3000, () -> hasEvent("fi", "mj_heartbeat ")));
        assertTrue(hasEvent("fi", "mj_heartbeat_start"));
        assertTrue(MJSDK.getIsUseAdHealth());
        // isUseOGRDg is absent from the stored settings, so it reads as false.
        assertFalse(MJSDK.getIsUseOGRDg());
        assertTrue(MJSDK.getGDPRType() == 1);
    }
}
