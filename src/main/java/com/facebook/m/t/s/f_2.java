package com.facebook.m.t.s;

import com.cfqy.sdk.base.MJSDK;

/** Cloud and user-data manager. */
public final class f_2 {
    /** The SDK's app-private directory, ending with a separator. */
    public static String fiStDdRtDy() {
        return MJSDK.currentActivity.getApplicationContext().getFilesDir().getAbsolutePath() + "/";
    }

    /** A numeric value of the loaded config, 0 when unset. */
    public static long getFiCL(String key) {
        return c_2.getSettingLong(key);
    }
}
