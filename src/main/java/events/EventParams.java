package events;

import config.AdConfig;

public abstract class EventParams {
    /** A new event object holding value under key (value first, as AdConfig.put takes them). */
    public static AdConfig create(String value, String key) {
        // create("x", "k") gives {"k":"x"}.
        return new AdConfig().put(value, key);
    }
}
