package com.facebook.m.t.s;

import android.app.Activity;

import app.telsalia.ConsentFormLoadListener;
import app.telsalia.SdkInitListener;

import com.applovin.sdk.AppLovinSdk;
import com.cfqy.sdk.base.MJSDK;
import com.cfqy.sdk.utils.LogUtil;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.UserMessagingPlatform;

import org.json.JSONArray;

/** Ads: the ad configs from the loaded settings, revenue rules and the ad health reports. */
public final class a_2 {
    /**
     * getInstance creates this lazily under the class lock. It is public and can also be assigned
     * directly.
     */
    public static a_2 instance;
    /** Set on the main thread 2 s after the AppLovin init, when the start asked for it. */
    public boolean initSettled;
    /** The loaded consent form, kept to show when asked. */
    public ConsentForm consentForm;
    /** Whether the game's own GDPR dialog is needed; null until known. */
    public Boolean needOwnGdprDialog;
    /**
     * Set only by settleConsent, for example when the shown consent form is dismissed.
     */
    public boolean consentSettled;
    /**
     * Guards start so the AppLovin init and the consent form load run at most once per instance.
     */
    private boolean started;

    public static synchronized a_2 getInstance() {
        if (instance == null) {
            instance = new a_2();
        }
        return instance;
    }

    // ---- consent

    /** The start's part: the AppLovin init and, for GDPR type 1, the UMP consent form; runs once. */
    public synchronized void start(Activity activity) {
        if (started) {
            return;
        }
        started = true;
        // The true flag goes to SdkInitListener; per the initSettled doc, this is the start asking
        // for initSettled.
        AppLovinSdk.getInstance(activity).initializeSdk(new SdkInitListener(this, true));
        // Only GDPR type 1 loads the UMP form; every other type skips consent here.
        if (MJSDK.getGDPRType() == 1) {
            // A load error is only logged, so consentForm stays null and showCF then does nothing.
            UserMessagingPlatform.loadConsentForm(activity,
                    new ConsentFormLoadListener(this, UserMessagingPlatform.getConsentInformation(activity), false),
                    error -> LogUtil.logError("consent form failed: " + error.getMessage()));
        }
    }

    /**
     * Sets the field of the given owner, which need not be the singleton.
     */
    public static void keepConsentForm(a_2 owner, ConsentForm form) {
        owner.consentForm = form;
    }

    /**
     * Passing null makes the need unknown again.
     */
    public static void setNeedOwnGdprDialog(a_2 owner, Boolean needOwnDialog) {
        owner.needOwnGdprDialog = needOwnDialog;
        LogUtil.logDebug("gdpr own dialog needed: " + needOwnDialog);
    }

    /** Consent is settled. */
    public static void settleConsent(a_2 owner) {
        owner.consentSettled = true;
    }

    /** Shows the kept consent form now. */
    public void showCF() {
        Activity activity = MJSDK.currentActivity;
        // Nothing shows, and consent stays unsettled, when no form was kept or there is no current
        // activity.
        if (consentForm != null && activity != null) {
            // Consent counts as settled when the form is dismissed, whether or not an error is
            // passed.
            consentForm.show(activity, error -> settleConsent(this));
        }
    }

    /** The caller's listener type for the banner loaders. */
    public abstract static class j implements s.AdErrorListener {
    }

    /** Whether ads of the type may load and show: yes unless the loaded settings turn them off. */
    public static boolean ccANLa(int adType) {
        // An unset or non-numeric adOff_<type> reads 0 and keeps the type on; 1 or more, or
        // "true", turns it off. For example, "0.5" truncates to 0, so ads stay on.
        return c_2.getSettingLong("adOff_" + adType) <= 0;
    }

    // ---- ad configs

    /** The mediation mode: 5 (ma2, the default) or 6 (the "BE" configs). */
    public static int getManT() {
        // Any value other than 6, including unset (0), gives mode 5.
        long mode = c_2.getSettingLong("manT");
        return mode == 6 ? 6 : 5;
    }

    /** The config of the ad type (3 rewarded), "" when none. */
    public static String rScdACiIo(int adType) {
        // For example, type 3 reads the key "adCfg_3".
        return setting("adCfg_" + adType);
    }

    public static String rScdACiIoBE(int adType) {
        return setting("adCfgBE_" + adType);
    }

    /** The waterfall (a JSON array) of the ad type, for the given parameter when one is set. */
    public static String rTtACiIo(String param, int adType) {
        // For example, param "lvl2" with type 3 reads "adWf_3_lvl2"; a null or empty param reads
        // "adWf_3".
        return setting("adWf_" + adType + (param == null || param.isEmpty() ? "" : "_" + param));
    }

    private static String setting(String key) {
        String value = c_2.getSetting(key);
        // A missing key becomes "", so callers never see null.
        return value == null ? "" : value;
    }

    // ---- revenue

    /** The revenue to report; 0 or less reports none. */
    public static float iCSAInEt(double revenue) {
        // Narrowing to float keeps about 7 significant digits; for example, 0.00123456789 becomes
        // roughly 0.001234568.
        return (float) revenue;
    }

    /** Whether ad revenue goes to the install-attribution sink too. */
    public static boolean iTjEtSVD() {
        // Only a value of 1 or more, or "true", turns this on; unset means off.
        return c_2.getSettingLong("isTjAdRev") > 0;
    }

    public void ckSdRi(String json, int manT) {
        // Goes to the "fb" sink as "<manT> <json>", for example "5 {...}".
        LogUtil.logEvent("fb", "ad_revenue", manT + " " + json);
    }

    // ---- health reports, one line each

    private static void health(String name, Object... values) {
        // Each report becomes one JSON array, and each value's position is its column. For
        // example, aLdRt(3) logs "aLdRt [3]" under MJSDK-health.
        JSONArray line = new JSONArray();
        for (Object v : values) {
            // Null is written as "", so every slot holds a value.
            line.put(v == null ? "" : v);
        }
        LogUtil.logEvent("health", name, line.toString());
    }

    /**
     * In every report below, the argument order is the column order of the line; reordering the
     * arguments changes what a reader parses.
     */
    public static void aLdRt(int adType) {
        health("aLdRt", adType);
    }

    public static void sdLdRse(int adType, boolean ok, int code) {
        health("sdLdRse", adType, ok, code);
    }

    public static void aHlLRt(String requestId, int adType, String unit) {
        health("aHlLRt", requestId, adType, unit);
    }

    public static void aHlLFl(String requestId, int adType, String unit, String a, String b, String c, String d, String e) {
        health("aHlLFl", requestId, adType, unit, a, b, c, d, e);
    }

    public static void aHlLILRt(String requestId, int adType, String adt, int priority, String unit) {
        health("aHlLILRt", requestId, adType, adt, priority, unit);
    }

    public static void aHlLILSc(String requestId, int adType, String adt, int priority, String unit, long latency, String price) {
        health("aHlLILSc", requestId, adType, adt, priority, unit, latency, price);
    }

    public static void aHlLILFl(String requestId, int adType, String adt, int priority, String unit, String error, long latency) {
        health("aHlLILFl", requestId, adType, adt, priority, unit, error, latency);
    }

    public static void aHlMxLSc(String requestId, int adType, String adt, String unit, String waterfall, long latency, String maxUnit, String testName) {
        health("aHlMxLSc", requestId, adType, adt, unit, waterfall, latency, maxUnit, testName);
    }

    public static void aHlMxLFl(String requestId, int adType, String adt, String unit, String waterfall, long latency) {
        health("aHlMxLFl", requestId, adType, adt, unit, waterfall, latency);
    }

    public static void aHlMxLScTest(int adType, String maxUnit, String testName) {
        health("aHlMxLScTest", adType, maxUnit, testName);
    }

    public static void aHlSwRt(String requestId, int adType, String adt, int priority, String unit, String scene, String creative, String reviewCreative) {
        health("aHlSwRt", requestId, adType, adt, priority, unit, scene, creative, reviewCreative);
    }

    public static void aHlSwSc(String requestId, int adType, String adt, int priority, String unit, String scene, double revenue, String creative, String reviewCreative, String testName, int order, int loadMs) {
        health("aHlSwSc", requestId, adType, adt, priority, unit, scene, revenue, creative, reviewCreative, testName, order, loadMs);
    }

    public static void aHlSwFl(String requestId, int adType, String adt, String unit, String scene, int ms, String message) {
        health("aHlSwFl", requestId, adType, adt, unit, scene, ms, message);
    }

    public static void aHlSwCl(String requestId, int adType, String adt, int priority, String unit, String scene, double revenue, String creative, String reviewCreative, int ms) {
        health("aHlSwCl", requestId, adType, adt, priority, unit, scene, revenue, creative, reviewCreative, ms);
    }

    public static void aHlSwCi(String requestId, int adType, String adt, int priority, String unit, String scene, double revenue, String creative, String reviewCreative) {
        health("aHlSwCi", requestId, adType, adt, priority, unit, scene, revenue, creative, reviewCreative);
    }

    public static void aHlLSctb(String requestId, int adType, String unit, String summary) {
        health("aHlLSctb", requestId, adType, unit, summary);
    }

    public static void aHlJFTEe(String kind, String unit, int adType, String activities) {
        health("aHlJFTEe", kind, unit, adType, activities);
    }
}
