/*
 * Holds one JSON value as a tree. Objects keep their entries in insertion order in one
 * LinkedHashMap, arrays keep child nodes in items, and scalars sit in value. toString converts the
 * tree to org.json values recursively, checking items first, then value, then map, so a node with
 * items set prints as an array whatever its map holds. fromJsonValue does the reverse for the
 * values ConfigLoader.parse reads: nested objects and arrays become nested AdConfig nodes and
 * JSONObject.NULL becomes Java null. The keyed getters read only map; asLong reads only value.
 */
package config;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One JSON value: an object (its entries in one map, named map, params and data alike), an array
 * (items) or a scalar (value). Every text form is the JSON text.
 */
public class AdConfig {
    /**
     * params and data are the same map object, so a write through any of the three names shows in
     * all of them.
     */
    public final Map<String, Object> map = new LinkedHashMap<>();
    public final Map<String, Object> params = map;
    public final Map<String, Object> data = map;
    public List<Object> items;
    public Object value;

    /** Puts value under key; the value comes first. */
    public AdConfig put(Object value, String key) {
        // A repeated key replaces the earlier value but keeps the key's first position, since the
        // map is a LinkedHashMap.
        map.put(key, value);
        return this;
    }

    public boolean containsKey(String key) {
        return map.containsKey(key);
    }

    /** The entry as text (numbers too), or null when absent. */
    public String get(String key) {
        Object v = map.get(key);
        // A nested AdConfig comes back as its JSON text, for example {"a":1}.
        return v == null ? null : v instanceof AdConfig ? v.toString() : String.valueOf(v);
    }

    public String getString(String key) {
        return get(key);
    }

    public int getInt(String key) {
        Object v = map.get(key);
        // A Number is truncated, so 2.9 gives 2; anything else is trimmed and parsed, so " 42"
        // gives 42; an absent key parses the text null and throws NumberFormatException.
        return v instanceof Number ? ((Number) v).intValue() : Integer.parseInt(String.valueOf(v).trim());
    }

    public AdConfig getObject(String key) {
        Object v = map.get(key);
        // An AdConfig or null comes back as it is; any other value, such as a string holding JSON,
        // is parsed anew and throws IllegalArgumentException if it is not valid JSON.
        return v instanceof AdConfig || v == null ? (AdConfig) v : ConfigLoader.parse(String.valueOf(v));
    }

    public long asLong() {
        return value instanceof Number ? ((Number) value).longValue() : Long.parseLong(String.valueOf(value).trim());
    }

    public long getTimestamp() {
        return asLong();
    }

    public String toJson() {
        return toString();
    }

    public String toJsonString() {
        return toString();
    }

    public String build() {
        return toString();
    }

    @Override
    public String toString() {
        // A string scalar comes back already quoted, so a node whose value is a holds the text "a"
        // with its quotes.
        Object json = toJsonValue(this);
        return json == null ? "null" : json.toString();
    }

    private static Object toJsonValue(Object v) {
        try {
            if (v instanceof AdConfig) {
                AdConfig c = (AdConfig) v;
                // A node with no items, a null value and an empty map prints as {}.
                if (c.items != null) {
                    return toJsonValue(c.items);
                }
                if (c.value != null) {
                    return c.value instanceof String ? JSONObject.quote((String) c.value) : c.value;
                }
                return toJsonValue(c.map);
            }
            if (v instanceof Map) {
                JSONObject o = new JSONObject();
                for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                    // Keys go through String.valueOf and values recurse, so nested AdConfig nodes
                    // become nested objects or arrays.
                    o.put(String.valueOf(e.getKey()), toJsonValue(e.getValue()));
                }
                return o;
            }
            if (v instanceof Collection) {
                JSONArray a = new JSONArray();
                for (Object item : (Collection<?>) v) {
                    a.put(toJsonValue(item));
                }
                return a;
            }
            return v == null ? JSONObject.NULL : JSONObject.wrap(v);
        } catch (JSONException e) {
            // The JSONException becomes unchecked, so toString and its aliases throw no checked
            // exception.
            throw new IllegalArgumentException(e);
        }
    }

    static AdConfig fromJsonValue(Object v) {
        AdConfig c = new AdConfig();
        if (v instanceof JSONObject) {
            JSONObject o = (JSONObject) v;
            for (java.util.Iterator<String> it = o.keys(); it.hasNext(); ) {
                String k = it.next();
                Object e = o.opt(k);
                // JSON null is stored as Java null, so for that key containsKey is true while get
                // returns null.
                c.map.put(k, e instanceof JSONObject || e instanceof JSONArray ? fromJsonValue(e) : e == JSONObject.NULL ? null : e);
            }
        } else if (v instanceof JSONArray) {
            JSONArray a = (JSONArray) v;
            c.items = new ArrayList<>();
            for (int i = 0; i < a.length(); i++) {
                // Every element becomes its own node, scalars too: [1,2] gives two nodes whose
                // value fields hold 1 and 2.
                c.items.add(fromJsonValue(a.opt(i)));
            }
        } else {
            // A bare top-level scalar, such as the text 5, lands in value, where asLong reads it.
            c.value = v == JSONObject.NULL ? null : v;
        }
        return c;
    }
}
