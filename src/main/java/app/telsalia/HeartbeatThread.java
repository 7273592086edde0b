/*
 * Runs without end, posting i_2.pThR to the looper thread on each beat and passing its start time
 * and label to e_2.fiTPE, then sleeping. Between beats the monitor's shortNextBeat flag is read
 * and cleared, which shortens a single wait.
 */
package app.telsalia;

import com.facebook.m.t.s.e_2;
import com.facebook.m.t.s.i_2;

import sdk.core.ThreadUtils;

public final class HeartbeatThread extends Thread {
    public final i_2 monitor;

    public HeartbeatThread(i_2 monitor) {
        this.monitor = monitor;
    }

    @Override
    public final void run() {
        super.run();
        setName("MJPh");
        // Called once on this thread, before the first beat is posted.
        i_2.nIPT();

        while (true) {
            // The post returns at once, so pThR runs on the looper thread and only the pacing
            // happens here.
            ThreadUtils.instance.postOnLooperThread(() -> {
                long start = System.currentTimeMillis();
                i_2.pThR();
                e_2.fiTPE(start, "pThR");
            }, 0L);
            try {
                // A set shortNextBeat flag shortens the next wait to 10 s once and is then cleared;
                // otherwise the wait is 120 s.
                if (monitor.shortNextBeat) {
                    monitor.shortNextBeat = false;
                    Thread.sleep(10_000L);
                } else {
                    Thread.sleep(120_000L);
                }
            } catch(InterruptedException e){
                e.printStackTrace();
            }
        }
    }

}
