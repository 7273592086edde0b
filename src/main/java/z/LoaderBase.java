package z;

import s.AdErrorListener;

/** A loader of ads; listener is its own sink, told of every event before the caller's. */
public abstract class LoaderBase {
    /**
     * load takes the caller's callback separately, so the two sinks are distinct.
     */
    public AdErrorListener listener;

    public abstract void load(AdErrorListener callback);
}
