package config;

import org.json.JSONException;
import org.json.JSONTokener;

/** Parses any JSON text (object, array or a bare scalar) into an AdConfig. */
public abstract class ConfigLoader {
    public static String defaultKey = "@type";

    public static AdConfig parse(String text) {
        try {
            JSONTokener tokener = new JSONTokener(text);
            Object value = tokener.nextValue();
            // Rejects text after the first value, such as "{}x".
            if (tokener.more()) {
                throw new IllegalArgumentException("trailing text in JSON");
            }
            return AdConfig.fromJsonValue(value);
        } catch (JSONException e) {
            // Both malformed and trailing text surface as IllegalArgumentException.
            throw new IllegalArgumentException(e.getMessage(), e);
        }
    }
}
