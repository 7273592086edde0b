/*
 * One thread per LooperMonitor that polls the monitor's deadline. Once a message has run past the
 * deadline, it samples the stack of the thread picked by the monitor's threadName ("main",
 * "mjhandler" or "UnityMain"). Each sample is merged into monitor.stackTrace under monitor.lock,
 * joined with "~~". A sample already contained in stackTrace is skipped, and the total is cut to
 * 1700 characters. Any other thread name is never sampled. The loop ends only when monitor.stopped
 * becomes true.
 */
package anr;

import android.os.SystemClock;

import com.facebook.m.t.s.h_2;

import sdk.core.ThreadUtils;

// Periodically appends stack samples of the monitored thread once the current message passes its deadline
public final class StackSampler extends Thread {
    public final LooperMonitor monitor;

    public StackSampler(LooperMonitor monitor) {
        this.monitor = monitor;
    }

    @Override
    public final void run() {
        // The thread was created without a Runnable, so this call returns at once.
        super.run();
        this.setName("LooperStack");

        try {
            // The first wait matches the 300 ms deadline the monitor sets for the message that
            // started this thread.
            Thread.sleep(300L);
        } catch (InterruptedException e) {
            // an interruption only cuts the wait short
        }

        while (!this.monitor.stopped) {
            long now = SystemClock.uptimeMillis();
            LooperMonitor current = this.monitor;
            // wallElapsed is refreshed on every pass, including between messages when wallStart is
            // stale.
            current.wallElapsed = now - current.wallStart;
            long deadline = current.deadline;
            // Before the deadline the thread sleeps until it, at most 300 ms at a time, then
            // rechecks, since the monitor may have started a new message meanwhile. Between
            // messages the deadline is Long.MAX_VALUE, so an idle looper is not sampled.
            if (now < deadline) {
                try {
                    Thread.sleep(Math.min(deadline - now, 300L));
                } catch (InterruptedException e) {
                    // an interruption only cuts the wait short
                }
                continue;
            }

            String stack;
            // For "main" and "UnityMain" the stack text comes from h_2. The "mjhandler" branch
            // builds it from ThreadUtils.instance.looperThread.
            if (current.threadName.contentEquals("main")) {
                stack = h_2.gtMnTSkTa();
                synchronized (this.monitor.lock) {
                    if (this.monitor.stackTrace != null) {
                        // A thread stuck in the same frames produces the same text on every
                        // sample, so that text is stored only once.
                        if (!this.monitor.stackTrace.contains(stack)) {
                            this.monitor.stackTrace = this.monitor.stackTrace + "~~" + stack;
                            // Example: 1200 stored characters plus "~~" plus an 800-character
                            // sample makes 2002, cut to 1700. Once the text reaches 1700
                            // characters, a new sample is appended and then cut off entirely, so
                            // later samples are lost.
                            if (this.monitor.stackTrace.length() > 1700) {
                                this.monitor.stackTrace = this.monitor.stackTrace.substring(0, 1700);
                            }
                        }
                    } else {
                        this.monitor.stackTrace = stack;
                    }
                }
            } else if (this.monitor.threadName.contentEquals("mjhandler")) {
                ThreadUtils threadUtils = ThreadUtils.instance;
                if (threadUtils.looperThread == null) {
                    stack = "";
                } else {
                    StringBuilder builder = new StringBuilder();
                    // Each frame is written as one CRLF-terminated line, so the sample is the
                    // thread's full stack at this moment.
                    StackTraceElement[] elements = threadUtils.looperThread.getStackTrace();
                    for (StackTraceElement element : elements) {
                        builder.append(element.toString());
                        builder.append("\r\n");
                    }
                    stack = builder.toString();
                }

                synchronized (this.monitor.lock) {
                    if (this.monitor.stackTrace != null) {
                        if (!this.monitor.stackTrace.contains(stack)) {
                            this.monitor.stackTrace = this.monitor.stackTrace + "~~" + stack;
                            if (this.monitor.stackTrace.length() > 1700) {
                                this.monitor.stackTrace = this.monitor.stackTrace.substring(0, 1700);
                            }
                        }
                    } else {
                        this.monitor.stackTrace = stack;
                    }
                }
            } else if (this.monitor.threadName.contentEquals("UnityMain")) {
                stack = h_2.gtUMnTSTs();
                synchronized (this.monitor.lock) {
                    if (this.monitor.stackTrace != null) {
                        if (!this.monitor.stackTrace.contains(stack)) {
                            this.monitor.stackTrace = this.monitor.stackTrace + "~~" + stack;
                            if (this.monitor.stackTrace.length() > 1700) {
                                this.monitor.stackTrace = this.monitor.stackTrace.substring(0, 1700);
                            }
                        }
                    } else {
                        this.monitor.stackTrace = stack;
                    }
                }
            }

            // Samples are taken about every 300 ms while the message keeps running past its
            // deadline.
            try {
                Thread.sleep(300L);
            } catch (InterruptedException e) {
                // an interruption only cuts the wait short
            }
        }
    }
}
