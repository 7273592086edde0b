package com.cfqy.sdk.base;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import com.facebook.m.t.s.a_2;
import com.facebook.m.t.s.c_2;
import com.facebook.m.t.s.f_2;
import com.facebook.m.t.s.h_2;
import com.facebook.m.t.s.i_2;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLog;

import sdk.core.KeyValueStore;

/** Test helpers: a game activity, a fresh SDK state, the settings the start loads, event lines. */
public final class SdkTestSupport {
    /**
     * Drops every singleton so the next getInstance builds fresh state. The watchdog thread is
     * interrupted first, because dropping the reference alone would leave it running.
     */
    public static void reset() {
        if (h_2.instance != null && h_2.instance.watchDog != null) {
            h_2.instance.watchDog.interrupt();
        }
        h_2.instance = null;
        f_2.instance = null;
        a_2.instance = null;
        i_2.instance = null;
        KeyValueStore.instance = null;
        MJSDK.currentActivity = null;
        ShadowLog.clear();
    }

    public static Activity gameActivity() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Opens the store for context and keeps json as the config document doc. */
    public static void putSettings(Context context, String doc, String json) {
        // The store must be opened before the write. It is opened with the application context.
        KeyValueStore.getInstance().init(context.getApplicationContext());
        KeyValueStore.getInstance().putString(c_2.CONFIG_STORE, doc, json);
    }

    /** The event lines logged to sink, as "name value". */
    public static List<String> events(String sink) {
        List<String> lines = new ArrayList<>();
        // Events are logged under the tag "MJSDK-" followed by the sink name.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MJSDK-" + sink)) {
            lines.add(item.msg);
        }
        return lines;
    }

    public static boolean hasEvent(String sink, String prefix) {
        for (String line : events(sink)) {
            if (line.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    /** Runs the main looper's tasks until condition holds, for up to ms of real time. */
    public static boolean settle(long ms, BooleanSupplier condition) throws InterruptedException {
        // Idles the main looper on every poll, so posted tasks run between checks.
        return waitFor(ms, () -> {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            return condition.getAsBoolean();
        });
    }

    /** Polls condition for up to ms of real time. */
    public static boolean waitFor(long ms, BooleanSupplier condition) throws InterruptedException {
        // The wait is bounded by wall-clock time, not by the looper's clock.
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(50);
        }
        // One last check after the deadline, so a condition that turned true during the final
        // sleep still counts.
        return condition.getAsBoolean();
    }
}
