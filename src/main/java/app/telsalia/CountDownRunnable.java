package app.telsalia;

import com.facebook.m.t.s.h_2;

import java.util.concurrent.CountDownLatch;

/**
 * Runs h_2.installHandlerMonitor() and then releases the latch, so the waiter resumes only after
 * that call returns.
 */
public final class CountDownRunnable implements Runnable {
    public final CountDownLatch latch;

    public CountDownRunnable(CountDownLatch latch) {
        this.latch = latch;
    }

    @Override
    public final void run() {
        h_2.installHandlerMonitor();
        latch.countDown();
    }
}
