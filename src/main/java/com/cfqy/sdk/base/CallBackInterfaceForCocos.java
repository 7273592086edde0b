package com.cfqy.sdk.base;

import com.cfqy.sdk.utils.LogUtil;

/** The Cocos game's bridge (MJSDK.callType 2): results go to the game's log bridge. */
public abstract class CallBackInterfaceForCocos {
    public static void nativGetGameCenterScores(int res, String str) {
        LogUtil.logEvent("cocos", "nativGetGameCenterScores", res + "::::" + str);
    }
}
