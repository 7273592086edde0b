package com.cfqy.sdk.base;

/** The JS game's bridge, set in MJSDK.callbackJS (MJSDK.callType 4); ids come from MJSDK.mapCallbackJS. */
public interface CallBackInterfaceForJS {
    void onGetGameCenterScores(String callBackId, String message);

    /**
     * message is res and str joined by "::::", as sendToGame builds it.
     */
    void onCallback(String callBackId, String message);
}
