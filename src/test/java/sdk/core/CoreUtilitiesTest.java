/*
 * Covers small core utilities under Robolectric: ValueDecoder returning plain strings unchanged
 * and null or "" as "", RootDetector checked against a direct search for an executable su,
 * SymbolTable keeping the first string stored in a bucket, and ThreadUtils running work on its
 * handler thread, a thread pool and the main looper.
 */
package sdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.cfqy.sdk.base.SdkTestSupport;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import json2.SymbolTable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
public class CoreUtilitiesTest {
    @Test
    public void valueDecoderPassesValuesThrough() {
        SdkTestSupport.reset();
        assertEquals("", ValueDecoder.decodeValue(null));
        assertEquals("", ValueDecoder.decodeValue(""));
        assertEquals("abc", ValueDecoder.decodeValue("abc"));
    }

    @Test
    public void rootedWhenAnExecutableSuIsFound() {
        boolean su = false;
        // Searches PATH plus the usual system directories and expects whatever this host really
        // has, so the test holds on rooted and unrooted machines alike.
        for (String dir : (System.getenv("PATH") + ":/system/bin:/system/xbin:/system/sbin:/sbin:/vendor/bin").split(":")) {
            java.io.File f = new java.io.File(dir, "su");
            su |= f.exists() && f.canExecute();
        }
        assertEquals(su, RootDetector.isRooted());
    }

    @Test
    public void symbolTableInternsFirstNameOfABucket() {
        SymbolTable table = new SymbolTable();
        String type = "@type";
        // Offset and length pick the text, and the caller-supplied hash picks the bucket; the
        // returned instance is the same object as the string literal.
        assertSame("@type", table.symbolFromString(type, 0, 5, type.hashCode()));
        String ref = "x$refy";
        // Offset 1 with length 4 in "x$refy" is "$ref", and the result is the very same instance
        // as the "$ref" literal.
        assertSame("$ref", table.symbolFromString(ref, 1, 4, "$ref".hashCode()));
        char[] chars = "name".toCharArray();
        String first = table.symbolFromChars(0, 4, "name".hashCode(), chars);
        assertSame(first, table.symbolFromChars(0, 4, "name".hashCode(), chars));
        // Same bucket, other text: a new string, the first one stays.
        int clash = "name".hashCode() + 4096;
        assertNotSame(first, table.symbolFromChars(0, 4, clash, "nbme".toCharArray()));
        assertSame(first, table.symbolFromChars(0, 4, "name".hashCode(), chars));
    }

    @Test
    public void threadUtilsRunOnTheirThreads() throws Exception {
        AtomicReference<String> looperName = new AtomicReference<>();
        AtomicReference<String> poolName = new AtomicReference<>();
        CountDownLatch done = new CountDownLatch(2);
        ThreadUtils.instance.postOnLooperDelayed(() -> {
            looperName.set(Thread.currentThread().getName());
            done.countDown();
        }, 50L);
        ThreadUtils.instance.executeInThreadPool(() -> {
            poolName.set(Thread.currentThread().getName());
            done.countDown();
        });
        // The looper task is delayed 50 ms on Robolectric's clock, so advancing that clock by 50
        // ms lets it run; the pool task needs no advance.
        ShadowSystemClock.advanceBy(Duration.ofMillis(50));
        assertTrue(done.await(3, TimeUnit.SECONDS));
        // Delayed posts run on the thread named MJHandlerThread, while pool threads carry the
        // default executor names that begin with pool-.
        assertEquals("MJHandlerThread", looperName.get());
        assertTrue(poolName.get().startsWith("pool-"));

        CountDownLatch after = new CountDownLatch(1);
        // A task that throws must not stop the handler thread: the next post still runs and
        // releases the latch.
        ThreadUtils.instance.postOnLooper(() -> { throw new IllegalStateException("game bug"); });
        ThreadUtils.instance.postOnLooper(after::countDown);
        assertTrue(after.await(3, TimeUnit.SECONDS));

        AtomicReference<Looper> ran = new AtomicReference<>();
        // ran is checked straight after the call, so with a zero delay the runnable has already
        // run on the main looper by then.
        ThreadUtils.runOnMainThread(() -> ran.set(Looper.myLooper()), 0L);
        assertSame(Looper.getMainLooper(), ran.get());
    }
}
