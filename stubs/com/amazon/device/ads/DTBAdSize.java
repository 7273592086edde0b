// Stand-in for Amazon Publisher Services (APS): a bid request that answers on the main looper.
package com.amazon.device.ads;

public class DTBAdSize {
    final String slotUUID;

    DTBAdSize(String slotUUID) {
        this.slotUUID = slotUUID;
    }

    public static class DTBVideo extends DTBAdSize {
        public DTBVideo(int width, int height, String slotUUID) {
            super(slotUUID);
        }
    }
}
