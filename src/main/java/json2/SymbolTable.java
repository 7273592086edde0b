/*
 * Caches one interned String per bucket of a fixed 4096-slot table so repeated names share an
 * instance. The bucket is the caller-supplied hash masked to its low 12 bits. The first string to
 * land in a bucket stays there, and later colliding strings are returned as fresh uncached copies.
 * The constructor preloads "$ref" and ConfigLoader.defaultKey.
 */
package json2;

public final class SymbolTable {

    public final String[] table;
    public final int mask;

    public SymbolTable() {
        // Masking needs a power-of-two size; 4095 keeps the hash's low 12 bits, e.g. hash 4097
        // maps to bucket 1.
        mask = 4096 - 1;
        table = new String[4096];
        // Lookups compare the hash argument with the stored string's hashCode, so an entry stored
        // under a different hash never matches later.
        symbolFromString("$ref", 0, 4, 1185263);

        String id = config.ConfigLoader.defaultKey;
        symbolFromString(id, 0, id.length(), id.hashCode());
    }

    /**
     * Callers must pass the String hashCode of the chars slice from off for len characters, or a
     * stored symbol never matches.
     */
    public final String symbolFromChars(int off, int len, int hash, char[] chars) {
        int bucket = hash & mask;
        String match = table[bucket];

        if (match != null) {
            // A differing hash or length marks a collision, answered with a new uncached String.
            if (hash != match.hashCode() || len != match.length()) {
                return new String(chars, off, len);
            }

            int matched = 0;
            // The loop stops at the first mismatching character, so matched equals len only for an
            // exact match.
            for (; matched < len && chars[off + matched] == match.charAt(matched); ++matched) {
                // do nothing
            }
            if (matched == len) {
                return match;
            } else {
                return new String(chars, off, len);
            }
        } else {
            // Empty bucket: the slice is interned and kept, so later equal slices return this same
            // instance.
            match = new String(chars, off, len).intern();
            table[bucket] = match;
            return match;
        }
    }

    public final String symbolFromString(String buffer, int off, int len, int hash) {
        int bucket = hash & mask;
        String match = table[bucket];
        if (match != null) {
            // startsWith at off checks the content; on a mismatch a plain copy of the slice is
            // returned and the bucket keeps its string.
            if (hash != match.hashCode() || len != match.length() || !buffer.startsWith(match, off)) {
                char[] chars = new char[len];
                buffer.getChars(off, off + len, chars, 0);
                match = new String(chars);
            }
            return match;
        } else {
            // A len equal to the whole buffer's length takes the buffer as is, ignoring off;
            // otherwise the slice is copied first.
            if (len != buffer.length()) {
                char[] chars = new char[len];
                buffer.getChars(off, off + len, chars, 0);
                buffer = new String(chars);
            }
            match = buffer.intern();

            table[bucket] = match;
            return match;
        }
    }
}
