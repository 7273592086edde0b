/*
 * Boots a game activity whose onCreate calls MJSDK.init under Robolectric, waits two seconds for
 * background start-up, then prints whether the key-value store is ready, whether the watchDog
 * thread held by h_2 is alive, and the names of live threads matching the SDK's thread-name
 * patterns.
 */
package example;

import android.app.Activity;
import android.os.Bundle;

import com.cfqy.sdk.base.MJSDK;
import com.facebook.m.t.s.h_2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import sdk.core.KeyValueStore;

/** A game's part only: its activity calls MJSDK.init; then the host prints what runs. */
@RunWith(RobolectricTestRunner.class)
public class ExampleHost {
    public static class GameActivity extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            MJSDK.init(this);
        }
    }

    @Test
    public void run() throws Exception {
        // Sends Android log output to standard out, so the SDK's own log lines appear beside the
        // printed results.
        ShadowLog.stream = System.out;
        Robolectric.buildActivity(GameActivity.class).setup();
        // Thread.sleep waits in wall-clock time, which gives start-up work on other threads a
        // chance to finish before the checks below.
        Thread.sleep(2000);
        System.out.println("key-value store ready: " + KeyValueStore.getInstance().ready);
        System.out.println("ANR watchdog running: " + h_2.getInstance().watchDog.isAlive());
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            // Matches names starting with MJ, the exact names tjsir and LooperStack, and
            // |ANR-WatchDog| with literal pipes, which are escaped because a bare pipe means
            // alternation.
            if (t.getName().matches("MJ.*|tjsir|\\|ANR-WatchDog\\||LooperStack")) {
                System.out.println("SDK thread: " + t.getName());
            }
        }
    }
}
