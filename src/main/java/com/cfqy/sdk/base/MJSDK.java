package com.cfqy.sdk.base;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import app.telsalia.AssetCopyTask;
import app.telsalia.ClipboardCopyTask;
import app.telsalia.StoragePermissionRequester;

import com.cfqy.sdk.utils.LogUtil;
import com.facebook.m.t.s.a_2;
import com.facebook.m.t.s.c_2;
import com.facebook.m.t.s.f_2;
import com.facebook.m.t.s.h_2;
import com.facebook.m.t.s.i_2;

import gamecenter.PlayGameManager;

import java.util.Map;

import sdk.core.KeyValueStore;
import sdk.core.ThreadUtils;

/** The SDK's facade for the game. */
public class MJSDK {
    /**
     * Set by init; the methods that use it without a check need init to have run.
     */
    public static Activity currentActivity;
    /** Which game bridge gets results: 2 Cocos, 3 Unity, 4 JS. */
    public static int callType;
    public static CallBackInterfaceForUnity callbackUnity;
    public static CallBackInterfaceForJS callbackJS;
    public static Map<String, String> mapCallbackJS;

    /** The start: the game calls it from its activity. */
    public static void init(Activity activity) {
        currentActivity = activity;
        // Set up before any of the starts below runs.
        KeyValueStore.getInstance().init(activity.getApplicationContext());
        h_2.getInstance().start();
        i_2.getInstance().start();
        f_2.getInstance().start();
        if (c_2.hasConfig()) {
            startWithSettings();
        }
        PlayGameManager.getInstance().attachActivity(activity);
    }

    /** The start's steps that read settings: at init with a kept config, else once f_2 has loaded it. */
    public static void startWithSettings() {
        h_2.getInstance().startWithSettings();
        a_2.getInstance().start(currentActivity);
    }

    /** Shows the consent form again. */
    public static void showCFSecond() {
        a_2.getInstance().showCF();
    }

    /** Opens url in the browser. */
    public static void MJOnU(String url) {
        Activity activity = currentActivity;
        if (activity != null) {
            try {
                // A failure to open the link is only logged; with no activity nothing happens.
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } catch (Exception e) {
                LogUtil.logError("MJOnU: " + e.getMessage());
            }
        }
    }

    /** Copies the bundled asset assetName to filePath, off the caller's thread. */
    public static void MJCpAt(String assetName, String filePath) {
        ThreadUtils.instance.executeInThreadPool(new AssetCopyTask(filePath, assetName));
    }

    /** Copies text to the clipboard, on the UI thread. */
    public static void MJCpTx(String text) {
        currentActivity.runOnUiThread(new ClipboardCopyTask(text));
    }

    /** Shows message in a dialog whose button asks for the storage permission (request 101). */
    public static void MJRqSP(String message) {
        showConfirmDialog(message, new StoragePermissionRequester());
    }

    /** Shows message on the current activity with one confirm button. */
    public static void showConfirmDialog(String message, DialogInterface.OnClickListener onConfirm) {
        Activity activity = currentActivity;
        // The activity is read before posting, so the dialog shows on the one current at the call.
        activity.runOnUiThread(() -> new AlertDialog.Builder(activity).setMessage(message).setPositiveButton(android.R.string.ok, onConfirm).show());
    }

    /** A result for the game, through the bridge that callType chooses (as for Play Games scores). */
    public static void sendToGame(String name, int res, String str) {
        // Cocos needs no registered callback; Unity needs callbackUnity, and JS needs an id mapped
        // for name.
        if (callType == 2) {
            CallBackInterfaceForCocos.nativCallback(name, res, str);
        } else if (callType == 3 && callbackUnity != null) {
            callbackUnity.onCallback(name, res, str);
        } else if (callType == 4 && callbackJS != null && mapCallbackJS != null && mapCallbackJS.get(name) != null) {
            // Example: res 1 and "ok" reach JS as "1::::ok", under the id mapped for name.
            callbackJS.onCallback(mapCallbackJS.get(name), res + "::::" + str);
        } else {
            // With no matching bridge the result is dropped and only logged.
            LogUtil.logError(name + ": no game bridge for call type " + callType);
        }
    }

    public static boolean getIsUseAdHealth() {
        // A setting above 0 turns the flag on; 0 or below leaves it off.
        return c_2.getSettingLong("isUseAdHealth") > 0;
    }

    public static boolean getIsUseAdHealthLineItem() {
        return c_2.getSettingLong("isUseAdHealthLineItem") > 0;
    }

    public static boolean getIsUseTenjinRoas() {
        return c_2.getSettingLong("isUseTenjinRoas") > 0;
    }

    public static boolean getIsUseOGRDg() {
        return c_2.getSettingLong("isUseOGRDg") > 0;
    }

    public static int getGDPRType() {
        // The long setting is narrowed to int.
        return (int) c_2.getSettingLong("GDPRType");
    }

    public static int getIsAmaP() {
        return (int) c_2.getSettingLong("isAmaP");
    }

    /** Available memory in MB. */
    public static String gtAMy() {
        Activity activity = currentActivity;
        if (activity == null) {
            // Without an activity the reading is "".
            return "";
        }
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
        // Shifting the bytes by 20 gives whole MB, so 1,610,612,736 bytes gives "1536MB".
        return (info.availMem >> 20) + "MB";
    }

    /** A game event, one log line. */
    public static void TGE(String event, String json) {
        LogUtil.logEvent("tga", event, json);
    }
}
