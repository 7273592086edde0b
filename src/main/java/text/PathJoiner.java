package text;

public abstract class PathJoiner {
    /** sb's text followed by a and b. */
    public static String join(StringBuilder sb, String a, String b) {
        // Appends to sb itself, so sb keeps a and b afterwards. "x/" with "a" and "b" gives
        // "x/ab".
        return sb.append(a).append(b).toString();
    }
}
