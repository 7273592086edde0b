/*
 * Checks how LooperMonitor turns the looper's dispatch and finish log lines into records, timing
 * each message with Robolectric's settable clock. The monitor is fed lines through println as the
 * looper would print them. The tests check which messages count as slow, which fields are parsed,
 * whether the monitor samples while the looper is idle, and how many records it keeps.
 */
package anr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import config.AdConfig;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
public class LooperMonitorTest {
    /**
     * Prints a start line, moves the clock forward by ms, then prints the finish line, so the
     * monitor measures a dispatch of exactly ms. The start line carries the target class in
     * parentheses, the address in braces, the callback after that, and the what value after the
     * last ": ".
     */
    private static void dispatch(LooperMonitor monitor, int what, long ms) {
        monitor.println(">>>>> Dispatching to Handler (android.os.Handler) {8f3c2d1} com.game.Task@1a2b: " + what);
        ShadowSystemClock.advanceBy(Duration.ofMillis(ms));
        monitor.println("<<<<< Finished to Handler (android.os.Handler) {8f3c2d1} com.game.Task@1a2b");
    }

    @Test
    public void slowMessageBecomesParsedRecord() {
        LooperMonitor monitor = new LooperMonitor("main");
        // A 100 ms dispatch leaves no record, while 400 ms below and 301 ms in the last test each
        // leave one.
        dispatch(monitor, 7, 100);
        assertEquals(0, monitor.records.size());

        dispatch(monitor, 7, 400);
        assertEquals(1, monitor.records.size());
        AdConfig record = (AdConfig) monitor.records.get(0);
        assertEquals("7", record.get("what"));
        assertEquals("android.os.Handler", record.get("target"));
        assertEquals("8f3c2d1", record.get("targetaddr"));
        // The callback keeps the space that follows "}" in the start line.
        assertEquals(" com.game.Task@1a2b", record.get("callback"));
        assertEquals("400", record.get("duration"));
        // The last start line is still reported after its finish line has been printed.
        assertTrue(monitor.describeCurrent().startsWith(">>>>> Dispatching"));
        monitor.stopped = true;
    }

    @Test
    public void idleLooperIsNotSampledIntoTheNextRecord() throws Exception {
        LooperMonitor monitor = new LooperMonitor("main");
        // This 100 ms dispatch makes no record, so records.get(0) below is the 400 ms dispatch.
        // The 2000 ms clock jump and the one second of real sleep give the monitor time to sample
        // while no message runs.
        dispatch(monitor, 1, 100);
        ShadowSystemClock.advanceBy(Duration.ofMillis(2000));
        Thread.sleep(1000);
        dispatch(monitor, 2, 400);
        monitor.stopped = true;
        assertNull(((AdConfig) monitor.records.get(0)).get("stack"));
    }

    @Test
    public void eleventhRecordDropsTheOldest() {
        LooperMonitor monitor = new LooperMonitor("mjhandler");
        // All eleven 301 ms dispatches are slow, so the record for what 1 is evicted to keep ten,
        // leaving 2 through 11.
        for (int what = 1; what <= 11; what++) {
            dispatch(monitor, what, 301);
        }
        assertEquals(10, monitor.records.size());
        assertEquals("2", ((AdConfig) monitor.records.get(0)).get("what"));
        assertEquals("11", ((AdConfig) monitor.records.getLast()).get("what"));
        monitor.stopped = true;
    }
}
