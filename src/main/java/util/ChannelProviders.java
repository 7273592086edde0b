/*
 * Holds one shared Provider, a DefaultProvider created when the class initialises.
 */
package util;

public abstract class ChannelProviders {
   public static final Provider PROVIDER = new impl.DefaultProvider();
}
