// Stand-in for Amazon Publisher Services (APS): a bid request that answers on the main looper.
package com.amazon.device.ads;

public class AdError {
    private final String message;

    public AdError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
