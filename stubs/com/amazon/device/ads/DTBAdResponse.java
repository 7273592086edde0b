// Stand-in for Amazon Publisher Services (APS): a bid request that answers on the main looper.
package com.amazon.device.ads;

public class DTBAdResponse {
    final String pricePoint;

    DTBAdResponse(String pricePoint) {
        this.pricePoint = pricePoint;
    }
}
