/*
 * Tries a queue of ads one after another until one loads, reporting the outcome to a single
 * listener. load may run only once; it hands off to loadNext, which takes the next ad from the
 * queue, attaches a callback and starts it. The callback's two failure branches call loadNext
 * again while ads remain. The final failure is reported as no ads or no fill, depending on which
 * branch the last ad took.
 */
package app.provider;

import com.calsavex.ads.Controller;
import com.calsavex.ads.exceptions.DIOError;
import com.calsavex.ads.exceptions.DioErrorCode;
import com.calsavex.ads.exceptions.DioSdkException;

import java.util.LinkedList;
import java.util.Queue;

public class AdProvider {
    private boolean loading = false;
    private com.calsavex.ads.listeners.b_2 listener;
    private Queue adQueue;
    private com.calsavex.ads.ads.b_2 currentAd;

    /**
     * @param adQueue Ads queue, tried in order until one loads
     */
    public AdProvider(LinkedList adQueue) {
        this.adQueue = adQueue;
    }

    private void loadNext() {
        final AdProvider adP = this;
        // poll removes the ad, so the queue shrinks with each attempt and a failed ad is never
        // retried. On an empty queue, currentAd becomes null.
        currentAd = (com.calsavex.ads.ads.b_2) adQueue.poll();

        if (currentAd != null) {
            currentAd.g0(new com.calsavex.ads.ads.b_2.d_2() {
                // loaded
                @Override
                public void b() {
                    Controller.E().R("Ad loaded. ", 3, "AdProvider");
                    if (adP.listener != null) {
                        // currentAd is read from the field when this runs, so it is the ad polled
                        // most recently.
                        adP.listener.onLoaded(currentAd);
                    }
                }

                // no ads
                @Override
                public void a() {
                    if (adQueue.isEmpty()) {
                        if (adP.listener != null) {
                            adP.listener.onFailedToLoad(new DIOError(DioErrorCode.ErrorNoAds, "No ads"));
                        }
                    } else {
                        loadNext();
                    }
                }

                // no fill
                @Override
                public void c() {
                    // Example: with queue [A, B], a no-fill from A finds B left and polls it; a
                    // no-fill from B finds the queue empty and reports ErrorNoFill.
                    if (adQueue.isEmpty()) {
                        if (adP.listener != null) {
                            adP.listener.onFailedToLoad(new DIOError(DioErrorCode.ErrorNoFill, "No fill"));
                            Controller.E().R("No fill. ", 3, "AdProvider");
                        }
                    } else {
                        loadNext();
                    }
                }
            });

            try {
                Controller.E().R("Loading ad.... ", 3, "AdProvider");
                currentAd.z0();

            } catch (Exception e) {
                e.printStackTrace();
                if (listener != null) {
                    listener.onFailedToLoad(new DIOError(DioErrorCode.ErrorMisc, "Error loading ad"));
                }
            }
        } else {
            if (listener != null) {
                listener.onFailedToLoad(new DIOError(DioErrorCode.ErrorMisc, "Error loading ad"));
            }
        }
    }

    public com.calsavex.ads.ads.b_2 getCurrentAd() {
        return this.currentAd;
    }

    public void load() throws DioSdkException {
        if (loading) {
            if (listener != null) {
                listener.onFailedToLoad(new DIOError(DioErrorCode.ErrorLoadingProviderMoreThanOnce, "Loading an AdProvider more than once is not allowed"));
            }
            throw new DioSdkException("Loading an AdProvider more than once is not allowed");
        }

        // This flag is set before loading starts and never reset, so even a load that fails cannot
        // be retried on the same provider.
        loading = true;
        loadNext();
    }

    public void setListener(com.calsavex.ads.listeners.b_2 listener) {
        this.listener = listener;
    }
}
