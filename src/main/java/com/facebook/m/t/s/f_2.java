package com.facebook.m.t.s;

import app.telsalia.AaaFileSync;
import app.telsalia.FirestoreSnapshotListener;
import app.telsalia.RemoteConfigSnapshotListener;
import app.telsalia.ReportFailureRetry;
import app.telsalia.ReportFailureRetryAlt;
import app.telsalia.ReportFailureRetryLow;
import app.telsalia.RetryFailureListener;
import app.telsalia.UpdateCompleteListener;
import app.telsalia.VoidSuccessListener;

import com.cfqy.sdk.base.MJSDK;
import com.cfqy.sdk.utils.LogUtil;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.SetOptions;
import com.google.firebase.storage.FirebaseStorage;

import download.DownloadListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import sdk.core.KeyValueStore;
import sdk.core.ThreadUtils;

/** Cloud and user-data manager over Firebase: config, documents, files and the user's record. */
public final class f_2 {
    public static f_2 instance;
    /** Profile text, the time it came, and whether the fetch failed (ProfileFetchThread). */
    public String OooOOOO;
    public Date OooOOO0;
    public Boolean OooOOO;
    /** Size of the downloaded game file. */
    public long OooOOo0;
    /** Whether the last task a completion listener saw succeeded. */
    private Boolean taskOk;

    public static synchronized f_2 getInstance() {
        if (instance == null) {
            instance = new f_2();
        }
        return instance;
    }

    /** The start's part: the remote config load and the aaa.dat check. */
    public void start() {
        OooO0o0(0, "config", "");
        AaaFileSync.downloadFile();
    }

    /** The SDK's app-private directory, ending with a separator. */
    public static String fiStDdRtDy() {
        return MJSDK.currentActivity.getApplicationContext().getFilesDir().getAbsolutePath() + "/";
    }

    /** A numeric value of the loaded config, 0 when unset. */
    public static long getFiCL(String key) {
        return c_2.getSettingLong(key);
    }

    public static void sFisLB(String json) {
        KeyValueStore.getInstance().putString(c_2.CONFIG_STORE, "bundle_android", json);
    }

    public static void sFisLGC(String json) {
        KeyValueStore.getInstance().putString(c_2.CONFIG_STORE, "cfg_android", json);
    }

    /** The config is loaded: sign the user in, recording the result. */
    public static void fisLUUI() {
        LogUtil.logDebug("remote config loaded");
        OooO0o(getInstance()).j().addOnCompleteListener(new UpdateCompleteListener(getInstance()));
    }

    /** Game callback: the documents fetched by OooO0O0, or a failure. */
    public static void nRdFSeMjAct(boolean ok, String json) {
        MJSDK.sendToGame("onReadFirestoreAct", ok ? 1 : 0, json);
    }

    /** Game callback: one document read by OooO0OO (status 1), or an error. */
    public static void nRdFSeMjCon(String data, String err, int status) {
        MJSDK.sendToGame("onReadFirestoreCon", status, status == 1 ? data : err);
    }

    private static Query query(String collection, String name) {
        Query q = FirebaseFirestore.getInstance().collection(collection);
        return name == null || name.isEmpty() ? q : q.whereEqualTo("name", name);
    }

    private DocumentReference userDoc() {
        return FirebaseFirestore.getInstance().collection("users").document(OooO(this));
    }

    private void save(Map<String, Object> data) {
        userDoc().set(data, SetOptions.merge());
    }

    private static Map<String, Object> fields(String... keysAndValues) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            map.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    // ---- fetches, each retried by its failure listener

    /** All documents of collection (those named name, when given) to the game. */
    public void OooO0O0(int attempt, String collection, String name) {
        query(collection, name).get()
                .addOnSuccessListener(new FirestoreSnapshotListener(collection, name))
                .addOnFailureListener(new ReportFailureRetry(attempt, this, collection, name));
    }

    /** One document to the game. */
    public void OooO0OO(int attempt, String collection, String id) {
        FirebaseFirestore.getInstance().collection(collection).document(id).get()
                .addOnSuccessListener(ds -> ThreadUtils.instance.postOnLooperThread(() ->
                        nRdFSeMjCon(ds.getData() == null ? "" : new JSONObject(ds.getData()).toString(), "", 1), 0L))
                .addOnFailureListener(new RetryFailureListener(attempt, this, collection, id));
    }

    /** The config documents of collection. */
    public void OooO0o0(int attempt, String collection, String name) {
        query(collection, name).get()
                .addOnSuccessListener(new RemoteConfigSnapshotListener())
                .addOnFailureListener(new ReportFailureRetryAlt(attempt, this, collection, name));
    }

    /** Writes key = value to the user's record. */
    public void OooO00o(int attempt, String key, String value) {
        userDoc().set(fields(key, value), SetOptions.merge())
                .addOnSuccessListener(new VoidSuccessListener())
                .addOnFailureListener(new ReportFailureRetryLow(attempt, this, key, value));
    }

    /** Downloads remotePath to localPath and reports whether its MD5 matches md5. */
    public void fiStDdFe(String remotePath, String localPath, String md5, DownloadListener listener) {
        File local = new File(localPath);
        FirebaseStorage.getInstance().getReference().child(remotePath).getFile(local).addOnCompleteListener(task -> {
            boolean ok = task.isSuccessful() && md5 != null && md5.equalsIgnoreCase(md5Of(local));
            if (!ok) {
                local.delete();
            }
            listener.onFinished(localPath, ok);
        });
    }

    private static String md5Of(File file) {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                digest.update(buffer, 0, n);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest()) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    // ---- what the completion listeners call

    public static void OooO00o(f_2 f, Boolean ok) {
        f.taskOk = ok;
    }

    public static boolean OooO0O0(f_2 f) {
        return Boolean.TRUE.equals(f.taskOk);
    }

    /** The anonymous sign-in (j()) to retry after. */
    public static FirebaseAuth OooO0o(f_2 f) {
        return FirebaseAuth.getInstance();
    }

    /** The current user's id, "" when signed out. */
    public static String OooO(f_2 f) {
        return FirebaseAuth.getInstance().getCurrentUser() == null ? "" : FirebaseAuth.getInstance().getCurrentUser().getUid();
    }

    /** The game file is downloaded. */
    public static void OooO00o() {
        MJSDK.sendToGame("onDownloadGameFile", 1, String.valueOf(getInstance().OooOOo0));
    }

    /** The game file download failed with code. */
    public static void OooO00o(int code) {
        MJSDK.sendToGame("onDownloadGameFile", code, "");
    }

    /** A failed user-data step. */
    public static void OooO00o(f_2 f) {
        nRdFSeMjCon("", "fail", 0);
    }

    public static void OooO0OO(f_2 f) {
        OooO00o(f);
    }

    public static void OooO0o0(f_2 f) {
        OooO00o(f);
    }

    /** A user-data status for the game. */
    public static void OooO00o(f_2 f, int status) {
        nRdFSeMjCon("", "", status);
    }

    public static void OooO0OO(f_2 f, int status) {
        OooO00o(f, status);
    }

    /** Keeps the value on the device when the cloud could not take it. */
    public static void OooO00o(f_2 f, String value) {
        KeyValueStore.getInstance().putString("mjothers_tmp", "pending_value", value);
    }

    /** Links the user's record to an app user and token. */
    public static void OooO00o(f_2 f, String appId, String userId, String token) {
        f.save(fields("appId", appId, "userId", userId, "token", token));
        nRdFSeMjCon(OooO(f), "", 1);
    }

    public static void OooO00o(f_2 f, String appId, String userId, String token, boolean signedIn) {
        OooO00o(f, appId, userId, token);
    }

    public static void OooO0OO(f_2 f, String appId, String userId) {
        f.save(fields("appId", appId, "userId", userId));
    }

    /** A result for the game's tag with the current user id. */
    public static void OooO00o(int code, f_2 f, String tag, String uid) {
        MJSDK.sendToGame(tag, code, uid);
    }

    /** Reads key from the user's record for the game. */
    public static void OooO0O0(f_2 f, String key) {
        f.userDoc().get().addOnCompleteListener(task -> {
            Object value = task.isSuccessful() ? task.getResult().get(key) : null;
            nRdFSeMjCon(value == null ? "" : String.valueOf(value), task.isSuccessful() ? "" : "fail", task.isSuccessful() ? 1 : 0);
        });
    }

    /** Writes key = value to the user's record. */
    public static void OooO0O0(f_2 f, String key, String value) {
        f.save(fields(key, value));
    }

    public static void OooO0o0(f_2 f, String key, String value) {
        OooO0O0(f, key, value);
    }

    /** Writes key = value and tells the game. */
    public static void OooO0Oo(f_2 f, String key, String value) {
        OooO0O0(f, key, value);
        nRdFSeMjCon(value, "", 1);
    }

    public static void OooO0O0(f_2 f, String name, String path, String extra, boolean signedIn) {
        f.save(fields(name, path, name + "_extra", extra));
    }
}
