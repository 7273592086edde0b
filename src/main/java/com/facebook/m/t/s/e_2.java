/*
 * Forwards analytics events to LogUtil.logEvent, whose tag joins TAG with a sink name (tga, fi,
 * breadcrumb or tj); the methods keep no state and need no call order.
 */
package com.facebook.m.t.s;

import com.cfqy.sdk.utils.LogUtil;

/** Events and health reports: each goes out as one log line, tagged by its sink. */
public abstract class e_2 {
    public static void setTGRUP(String json) {
        LogUtil.logEvent("tga", "user_set", json);
    }

    public static void fiSUP(String name, String value) {
        // Joins name and value with "=", so name "level" and value "5" log "user_property
        // level=5".
        LogUtil.logEvent("fi", "user_property", name + "=" + value);
    }

    public static void tgFiTANRDE(String detail) {
        LogUtil.logEvent("tga", "anr_detail", detail);
    }

    public static void logEmbraceBreadcrumb(String text) {
        LogUtil.logEvent("breadcrumb", "breadcrumb", text);
    }

    public static void fiE(String event, String json) {
        LogUtil.logEvent("fi", event, json);
    }

    public static void TGFlu() {
        // The empty value still gets the separator, so the line reads "flush " with a trailing
        // space.
        LogUtil.logEvent("tga", "flush", "");
    }

    public static void fiTPE(long startMs, String name) {
        // startMs must be a System.currentTimeMillis reading: a start at 1000 and a call at 1250
        // log "name 250ms".
        LogUtil.logEvent("fi", "timing", name + " " + (System.currentTimeMillis() - startMs) + "ms");
    }

    public static void sTaGCUPes(String text) {
        LogUtil.logEvent("tga", "gamecenter", text);
    }

    public static void tgFiTCBPE(long startMs, String name) {
        LogUtil.logEvent("tga", "callback_timing", name + " " + (System.currentTimeMillis() - startMs) + "ms");
    }

    public static void tjAIiEe(String json) {
        LogUtil.logEvent("tj", "ad_impression", json);
    }
}
