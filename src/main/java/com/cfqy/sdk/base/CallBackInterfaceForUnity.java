package com.cfqy.sdk.base;

/** The Unity game's bridge, set in MJSDK.callbackUnity (MJSDK.callType 3). */
public interface CallBackInterfaceForUnity {
    void onGetGameCenterScoresListener(int res, String str);

    /**
     * Gets sendToGame's name, res and str as separate values, not joined.
     */
    void onCallback(String name, int res, String str);
}
