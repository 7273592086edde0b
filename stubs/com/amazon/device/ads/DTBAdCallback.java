// Stand-in for Amazon Publisher Services (APS): a bid request that answers on the main looper.
package com.amazon.device.ads;

public interface DTBAdCallback {
    void onSuccess(DTBAdResponse response);

    void onFailure(AdError error);
}
