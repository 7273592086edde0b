package watchdog;

import android.os.Looper;

import java.util.Map;
import java.util.TreeMap;

/**
 * An ANR: the message carries how long the main thread was stalled, the stack trace is the main
 * thread's, and the other threads' stacks (those named with the prefix) are kept as text.
 */
public class AnrError extends Error {
    public final long elapsedMs;
    public final String threadStacks;

    private AnrError(long elapsedMs, String threadStacks) {
        // For 5000 the message reads "Application Not Responding for at least 5000 ms".
        super("Application Not Responding for at least " + elapsedMs + " ms");
        this.elapsedMs = elapsedMs;
        this.threadStacks = threadStacks;
        // The trace shows where the main thread was stuck, not where this error was built.
        setStackTrace(Looper.getMainLooper().getThread().getStackTrace());
    }

    /** Main thread first, then every thread whose name starts with threadPrefix. */
    public static AnrError forProcess(long elapsedMs, String threadPrefix) {
        Thread main = Looper.getMainLooper().getThread();
        StringBuilder sb = new StringBuilder(stack(main, main.getStackTrace()));
        // The TreeMap orders threads by name, so the text order is stable between reports. The #id
        // suffix keeps threads with the same name apart.
        Map<String, String> others = new TreeMap<>();
        for (Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
            Thread t = e.getKey();
            // Skips the main thread, which is already first, and threads with empty stacks.
            if (t != main && t.getName().startsWith(threadPrefix) && e.getValue().length > 0) {
                others.put(t.getName() + "#" + t.getId(), stack(t, e.getValue()));
            }
        }
        for (String s : others.values()) {
            sb.append(s);
        }
        return new AnrError(elapsedMs, sb.toString());
    }

    /** The main thread only. */
    public static AnrError forElapsed(long elapsedMs) {
        Thread main = Looper.getMainLooper().getThread();
        return new AnrError(elapsedMs, stack(main, main.getStackTrace()));
    }

    private static String stack(Thread t, StackTraceElement[] elements) {
        // A "name (STATE)" header, then tab-indented frames, with CRLF line ends.
        StringBuilder sb = new StringBuilder(t.getName()).append(" (").append(t.getState()).append(")\r\n");
        for (StackTraceElement element : elements) {
            sb.append("\tat ").append(element).append("\r\n");
        }
        return sb.toString();
    }
}
