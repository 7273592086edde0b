// Stand-in for Google UMP (User Messaging Platform) consent.
package com.google.android.ump;

public class ConsentInformation {
    public static final class ConsentStatus {
        public static final int UNKNOWN = 0;
        public static final int NOT_REQUIRED = 1;
        public static final int REQUIRED = 2;
        public static final int OBTAINED = 3;
    }

    /** The device's consent status; a test may set it. */
    public static int status = ConsentStatus.NOT_REQUIRED;

    public int getConsentStatus() {
        return status;
    }
}
