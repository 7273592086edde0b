package listener;

/** Told when a shown ad's result (and its revenue) is ready. */
public interface AdLoadListener {
    void onLoadSuccess(AdLoadObserver loader);
}
