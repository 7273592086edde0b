package util;

/** Starts a log or path text that callers go on appending to. */
public abstract class LogBuilder {
    public static StringBuilder start(String text) {
        return new StringBuilder(text);
    }

    public static StringBuilder create(String text) {
        // Same as start: a new builder on every call.
        return start(text);
    }
}
