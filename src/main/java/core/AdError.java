package core;

/** An ad error: a code (101 unknown, 111 loading, 112 loaded, 113 playing, 114 not ready) and a message. */
public class AdError {
    /**
     * The tests expect 114 for show before load, 111 for a load while loading, and 112 for a load
     * while loaded.
     */
    public int code;
    public String message;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return code + ": " + message;
    }
}
