package com.facebook.m.t.s;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.cfqy.sdk.base.MJSDK;

import config.AdConfig;
import config.ConfigLoader;

import java.util.Locale;

import sdk.core.KeyValueStore;

/** Settings and int prefs over KeyValueStore. */
public abstract class c_2 {
    /** The store that keeps the remote config documents the start loads. */
    public static final String CONFIG_STORE = "mjsdk_config";
    /**
     * The order is the lookup priority: a key in bundle_android wins over the same key in
     * cfg_android.
     */
    public static final String[] CONFIG_DOCS = {"bundle_android", "cfg_android"};
    /**
     * These caches hold each document's last text and its parse, indexed like CONFIG_DOCS. They
     * are touched only inside getSetting, under the class lock.
     */
    private static final String[] parsedText = new String[CONFIG_DOCS.length];
    private static final AdConfig[] parsed = new AdConfig[CONFIG_DOCS.length];

    public static void setSPI(String store, String key, int value) {
        KeyValueStore.getInstance().putInteger(store, key, value);
    }

    /** Adds delta to the stored int and returns the new value. */
    public static synchronized int addSPI(String store, String key, int delta) {
        // Synchronized so concurrent adds do not lose an update. setSPI and getSPI on their own
        // take no lock.
        int value = getSPI(store, key) + delta;
        setSPI(store, key, value);
        return value;
    }

    /** 0 when unset. */
    public static int getSPI(String store, String key) {
        return KeyValueStore.getInstance().getInteger(store, key, 0);
    }

    /** Whether the store holds a config document from an earlier load. */
    public static boolean hasConfig() {
        for (String doc : CONFIG_DOCS) {
            // The null default means a stored empty string still counts as a config.
            if (KeyValueStore.getInstance().getString(CONFIG_STORE, doc, null) != null) {
                return true;
            }
        }
        return false;
    }

    /** The value of key in the loaded config documents (bundle first, then cfg), or null. */
    public static synchronized String getSetting(String key) {
        for (int i = 0; i < CONFIG_DOCS.length; i++) {
            // A missing document reads as "", which differs from the initial null cache, so the
            // first call parses every document.
            String text = KeyValueStore.getInstance().getString(CONFIG_STORE, CONFIG_DOCS[i], "");
            // A document is reparsed only when its stored text changed since the last call.
            if (!text.equals(parsedText[i])) {
                parsedText[i] = text;
                try {
                    parsed[i] = text.isEmpty() ? null : ConfigLoader.parse(text);
                } catch (IllegalArgumentException e) {
                    parsed[i] = null;
                }
            }
            if (parsed[i] != null && parsed[i].containsKey(key)) {
                return parsed[i].get(key);
            }
        }
        return null;
    }

    /** A numeric setting, 0 when unset or not a number; true counts as 1. */
    public static long getSettingLong(String key) {
        String value = getSetting(key);
        if (value == null) {
            return 0L;
        }
        // Only the exact string "true" counts as 1. "TRUE" and "false" fail to parse and read 0.
        if (value.equals("true")) {
            return 1L;
        }
        try {
            // Fractions truncate toward zero: "2.9" gives 2 and "-0.5" gives 0. "NaN" gives 0, and
            // values beyond the long range clamp to Long.MIN_VALUE or Long.MAX_VALUE.
            return (long) Double.parseDouble(value);
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    public static String getCny() {
        // Same as getLC: the default locale's country code, which may be "".
        return getLC();
    }

    public static String getLC() {
        return Locale.getDefault().getCountry();
    }

    /** The first-run time in seconds that h_2.nFRNUT records, 0 while unset. */
    public static long getFTS() {
        // Reads the "fts" key of the store whose name h_2's gUILFN gives.
        return KeyValueStore.getInstance().getLong(h_2.getInstance().gUILFN(), "fts", 0L);
    }

    public static String gPN() {
        // Precondition: MJSDK.currentActivity is set.
        return MJSDK.currentActivity.getPackageName();
    }

    /** Seconds before a failed banner is requested again. */
    public static int iNCn() {
        // The long is cast to int; unset gives 0.
        return (int) getSettingLong("iNCn");
    }

    /** The Play Games app id from the manifest's meta-data, "" when absent. */
    public static String getManifestMetaDataString() {
        try {
            ApplicationInfo info = MJSDK.currentActivity.getPackageManager().getApplicationInfo(MJSDK.currentActivity.getPackageName(), PackageManager.GET_META_DATA);
            // get, not getString, so an id the manifest holds as a number still comes back, as
            // text.
            Object value = info.metaData == null ? null : info.metaData.get("com.google.android.gms.games.APP_ID");
            return value == null ? "" : String.valueOf(value).trim();
        } catch (Exception e) {
            return "";
        }
    }
}
