package listener;

/** An ad loader that an AdLoadListener hears from. */
public interface AdLoadObserver {
}
