package codec;

/**
 * The code's hidden strings are not decoded here: each call gives back its first argument as it
 * stands.
 */
public final class StringDecoder {
    /**
     * key is ignored; the same value comes back for any key.
     */
    public static String decode(String value, String key) {
        return value;
    }
}
