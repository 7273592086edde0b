/*
 * Records one step of a path through parsed JSON, linked to its parent, and renders it as a string
 * rooted at $.
 */
package json2;

import java.lang.reflect.Type;

public final class JsonPath {
    public final JsonPath parent;
    public Object value;
    public final Object key;
    public transient String cachedPath;
    public Type valueType;
    public final int depth;

    public JsonPath(JsonPath parent, Object value, Object fieldName) {
        this.parent = parent;
        this.value = value;
        this.key = fieldName;
        // The root has depth 0, and each child is one deeper than its parent.
        this.depth = parent == null ? 0 : parent.depth + 1;
    }

    @Override
    public final String toString() {
        // Built recursively from the parent and then cached; e.g. root, then key "items", then
        // Integer 2 gives $.items[2].
        String cachedPath = this.cachedPath;
        if (cachedPath == null) {
            JsonPath parent = this.parent;
            if (parent == null) {
                cachedPath = "$";
            } else if (key instanceof Integer) {
                cachedPath = parent.toString() + "[" + key + "]";
            } else {
                cachedPath = parent.toString() + '.' + key;
            }
            this.cachedPath = cachedPath;
        }
        return cachedPath;
    }
}
