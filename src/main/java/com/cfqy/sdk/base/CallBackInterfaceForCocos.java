package com.cfqy.sdk.base;

import com.cfqy.sdk.utils.LogUtil;

/** The Cocos game's bridge (MJSDK.callType 2): results go to the game's log bridge. */
public abstract class CallBackInterfaceForCocos {
    public static void nativGetGameCenterScores(int res, String str) {
        nativCallback("onGetGameCenterScores", res, str);
    }

    public static void nativCallback(String name, int res, String str) {
        // res and str are joined with "::::", so res 1 with "ok" becomes "1::::ok".
        LogUtil.logEvent("cocos", name, res + "::::" + str);
    }
}
