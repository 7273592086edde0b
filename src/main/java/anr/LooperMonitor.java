/*
 * A Printer that receives looper dispatch logs and times each message. It treats lines starting
 * with '>' as the start of a message and lines starting with '<' as its end. A start records wall
 * and thread-CPU clocks, sets a deadline 300 ms ahead and parses the line into a fresh record. It
 * also starts one StackSampler, which merges stack samples into stackTrace once the deadline
 * passes. An end sets the deadline back to Long.MAX_VALUE. If the message ran over 300 ms, the end
 * stores the durations and collected stacks as a record in a list capped at ten. The lock object
 * guards stackTrace, which both threads write.
 */
package anr;

import config.AdConfig;

import android.os.SystemClock;
import android.util.Printer;

import com.cfqy.sdk.utils.LogUtil;

import sdk.core.StringChecks;

import java.util.LinkedList;

public final class LooperMonitor implements Printer {
    public long wallStart;
    public long cpuStart;
    public long deadline;
    public long wallElapsed;
    /**
     * Holds up to ten records of slow messages, oldest first.
     */
    public LinkedList records;
    public AdConfig currentRecord;
    public boolean stopped;
    public StackSampler stackThread;
    public String stackTrace;
    public String threadName;
    /**
     * Guards stackTrace and is shared with the StackSampler thread.
     */
    public final Object lock;
    public String currentMessage;

    /**
     * Takes the lock so that the sampler cannot change stackTrace during the read. The message and
     * its stacks are joined with "~~".
     */
    public final String describeCurrent() {
        synchronized (this.lock) {
            StringBuilder builder = new StringBuilder();
            return builder.append(this.currentMessage).append("~~").append(this.stackTrace).toString();
        }
    }

    public LooperMonitor(String threadName) {
        this.wallStart = 0L;
        this.cpuStart = 0L;
        this.deadline = 0L;
        this.wallElapsed = 0L;
        this.records = new LinkedList();
        this.currentRecord = null;
        this.stopped = false;
        this.stackThread = null;
        this.stackTrace = null;
        this.lock = new Object();
        this.currentMessage = null;
        this.threadName = threadName;
    }

    @Override
    public final void println(String message) {
        if (!StringChecks.isEmpty(message)) {
            if (message.charAt(0) == '>' || message.charAt(0) == '<') {
                if (message.charAt(0) == '<') {
                    // The message is over: the sampler waits for the next one.
                    this.deadline = Long.MAX_VALUE;
                }
                if (message.charAt(0) == '>') {
                    this.currentMessage = message;
                    this.wallStart = SystemClock.uptimeMillis();
                    this.cpuStart = SystemClock.currentThreadTimeMillis();
                    this.deadline = this.wallStart + 300L;
                    this.currentRecord = new AdConfig();

                    // Extracts what, callback, target and target address from the dispatch line
                    try {
                        String trimmed = message.trim();
                        // Example line ">>>>> Dispatching to Handler (android.os.Handler) {1a2b}
                        // null: 1000". It gives what 1000 and callback " null", keeping the
                        // leading space. It also gives target "android.os.Handler" and targetaddr
                        // "1a2b". A line without these pieces throws, and the record keeps
                        // whatever was put before the failure.
                        String[] parts = trimmed.split(":");
                        int what = Integer.parseInt(parts[1].trim());
                        String[] head = parts[0].split("\\{.*\\}");
                        String callback = head[1];
                        String target = head[0].split("\\(")[1].split("\\)")[0];
                        String[] address = trimmed.split("\\{")[1].split("\\}");
                        this.currentRecord.data.put("what", what);
                        this.currentRecord.data.put("callback", callback);
                        this.currentRecord.data.put("target", target);
                        this.currentRecord.data.put("targetaddr", address[0]);
                    } catch (Exception e) {
                    }

                    // Only one sampler thread is created per monitor, and it is reused for every
                    // later message.
                    if (this.stackThread == null) {
                        this.stackThread = new StackSampler(this);
                        this.stackThread.start();
                    }
                } else if (SystemClock.uptimeMillis() - this.wallStart > 300L) {
                    try {
                        // Covers the case where an end line arrives before any start line created
                        // a record.
                        if (this.currentRecord == null) {
                            this.currentRecord = new AdConfig();
                        }

                        this.currentRecord.data.put("duration", SystemClock.uptimeMillis() - this.wallStart);
                        this.currentRecord.data.put("cpuduration", SystemClock.currentThreadTimeMillis() - this.cpuStart);
                        this.currentRecord.data.put("ms", System.currentTimeMillis());
                        synchronized (this.lock) {
                            if (this.stackTrace != null) {
                                this.currentRecord.data.put("stack", this.stackTrace);
                            }

                            // Cleared under the lock so the next message's samples start empty
                            // rather than adding to this one's.
                            this.stackTrace = null;
                        }

                        this.records.add(this.currentRecord);
                        // Drops the oldest record once an eleventh is added.
                        if (this.records.size() > 10) {
                            this.records.remove(0);
                        }

                        LogUtil.logTestFormat("looperprinter new record", this.currentRecord.toJson());
                    } catch (Exception e) {
                    }
                }

            }
        }
    }
}
