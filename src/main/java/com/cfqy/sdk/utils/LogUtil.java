package com.cfqy.sdk.utils;

import android.util.Log;

/** The SDK's log lines; events and health reports go out here too, one line each, tagged by sink. */
public abstract class LogUtil {
    public static final String TAG = "MJSDK";

    public static void logDebug(String msg) {
        Log.d(TAG, msg);
    }

    public static void logWarn(String msg) {
        Log.w(TAG, msg);
    }

    public static void logError(String msg) {
        Log.e(TAG, msg);
    }

    public static void logTestFormat(String title, String msg) {
        Log.d(TAG, title + ": " + msg);
    }

    public static void logErrorFormat(String area, String name, String msg) {
        // For example, area "ads", name "load" and msg "failed" log "[ads][load] failed" at error
        // level.
        Log.e(TAG, "[" + area + "][" + name + "] " + msg);
    }

    /** One event line for the sink that the tag names. */
    public static void logEvent(String sink, String name, String value) {
        // The tag becomes, for example, "MJSDK-health" or "MJSDK-fi", so each sink can be filtered
        // by its tag. Events go out at info level.
        Log.i(TAG + "-" + sink, name + " " + value);
    }
}
