// Stand-in for Amazon Publisher Services (APS): a bid request that answers on the main looper.
// mode is a test's own setting: ANSWER gives a bid, FAIL a "no fill", SILENT no answer at all.
package com.amazon.device.ads;

import android.os.Handler;
import android.os.Looper;

public class DTBAdRequest {
    public enum Mode { ANSWER, FAIL, SILENT }

    public static Mode mode = Mode.ANSWER;
    private DTBAdSize size;

    public void setSizes(DTBAdSize... sizes) {
        // Only the first size is kept, whereas APS requests every size given.
        this.size = sizes[0];
    }

    public void loadAd(DTBAdCallback callback) {
        Mode m = mode;
        if (m == Mode.SILENT) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            if (m == Mode.FAIL) {
                callback.onFailure(new AdError("no fill for " + size.slotUUID));
            } else {
                callback.onSuccess(new DTBAdResponse("t1"));
            }
        });
    }
}
