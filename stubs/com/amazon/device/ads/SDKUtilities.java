// Stand-in for Amazon Publisher Services (APS): a bid request that answers on the main looper.
package com.amazon.device.ads;

public class SDKUtilities {
    public static String getPricePoint(DTBAdResponse response) {
        return response.pricePoint;
    }
}
