/*
 * Exposes one string value through getValue.
 */
package app.content;

public interface ValueHolder {
    String getValue();
}
