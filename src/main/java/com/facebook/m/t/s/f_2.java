package com.facebook.m.t.s;

import app.telsalia.AaaFileSync;
import app.telsalia.ConditionalCompleteListener;
import app.telsalia.ConfigLoadCompleteListener;
import app.telsalia.ConfigLoadCompleteWithFallback;
import app.telsalia.ConfigLoadFallbackListener;
import app.telsalia.ConfigLoadSimpleListener;
import app.telsalia.DownloadFailureListener;
import app.telsalia.DownloadSuccessListener;
import app.telsalia.FileUploadThread;
import app.telsalia.FirestoreSnapshotListener;
import app.telsalia.NoopFailureListener;
import app.telsalia.ProfileFetchThread;
import app.telsalia.RemoteConfigSnapshotListener;
import app.telsalia.ReportFailureRetry;
import app.telsalia.ReportFailureRetryAlt;
import app.telsalia.ReportFailureRetryLow;
import app.telsalia.RequestCompleteListener;
import app.telsalia.ResultCompleteListener;
import app.telsalia.ResultCompleteListener2;
import app.telsalia.ResultCompleteListener3;
import app.telsalia.ResultCompleteListener5;
import app.telsalia.ResultCompleteListener7;
import app.telsalia.RetryCompleteListener2;
import app.telsalia.RetryFailureListener;
import app.telsalia.TaskIdCompleteListener;
import app.telsalia.UpdateCompleteListener;
import app.telsalia.VerifyCompleteListener;
import app.telsalia.VoidSuccessListener;

import com.cfqy.sdk.base.MJSDK;
import com.cfqy.sdk.utils.LogUtil;
import com.google.android.gms.tasks.OnCompleteListener;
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
    public String profileText;
    public Date profileTime;
    public Boolean profileFailed;
    /** Size of the downloaded game file. */
    public long gameFileSize;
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
        // Attempt 0 starts the retry count, and the empty name loads the whole "config"
        // collection.
        fetchConfig(0, "config", "");
        AaaFileSync.downloadFile();
    }

    /** The SDK's app-private directory, ending with a separator. */
    public static String fiStDdRtDy() {
        // Precondition: a current activity. The trailing "/" lets callers append a file name
        // directly.
        return MJSDK.currentActivity.getApplicationContext().getFilesDir().getAbsolutePath() + "/";
    }

    /** A numeric value of the loaded config, 0 when unset. */
    public static long getFiCL(String key) {
        // Same rules as c_2.getSettingLong: unset or non-numeric gives 0, and "true" gives 1.
        return c_2.getSettingLong(key);
    }

    public static void sFisLB(String json) {
        // Changing this text makes the next getSetting reparse the document; a key here overrides
        // the same key in cfg_android.
        KeyValueStore.getInstance().putString(c_2.CONFIG_STORE, "bundle_android", json);
    }

    public static void sFisLGC(String json) {
        KeyValueStore.getInstance().putString(c_2.CONFIG_STORE, "cfg_android", json);
    }

    /** The config is loaded: the start's steps that read settings, and the user's sign-in. */
    public static void fisLUUI() {
        LogUtil.logDebug("remote config loaded");
        // startWithSettings always runs on the main thread, whichever thread calls this.
        ThreadUtils.postOnMainThread(MJSDK::startWithSettings);
        // The anonymous sign-in starts only after the config is loaded; UpdateCompleteListener
        // receives the result.
        auth(getInstance()).signInAnonymously().addOnCompleteListener(new UpdateCompleteListener(getInstance()));
    }

    /** Game callback: the documents fetched by fetchDocuments, or a failure. */
    public static void nRdFSeMjAct(boolean ok, String json) {
        // ok maps to status 1, and a failure to status 0.
        MJSDK.sendToGame("onReadFirestoreAct", ok ? 1 : 0, json);
    }

    /** Game callback: one document read by fetchDocument (status 1), or an error. */
    public static void nRdFSeMjCon(String data, String err, int status) {
        // The data is sent only with status 1; any other status sends err instead.
        MJSDK.sendToGame("onReadFirestoreCon", status, status == 1 ? data : err);
    }

    private static Query query(String collection, String name) {
        Query q = FirebaseFirestore.getInstance().collection(collection);
        // A null or empty name reads the whole collection.
        return name == null || name.isEmpty() ? q : q.whereEqualTo("name", name);
    }

    private DocumentReference userDoc() {
        // Precondition: a signed-in user, since userId gives "" when signed out.
        return FirebaseFirestore.getInstance().collection("users").document(userId(this));
    }

    private void save(Map<String, Object> data) {
        // Merge keeps every field of the record that data does not name.
        userDoc().set(data, SetOptions.merge());
    }

    private static Map<String, Object> fields(String... keysAndValues) {
        Map<String, Object> map = new HashMap<>();
        // Reads the arguments as key, value pairs in order. A trailing key without a value is
        // dropped, and a repeated key keeps its last value. For example, ("a","1","b") gives
        // {a=1}.
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            map.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    // ---- fetches, each retried by its failure listener

    /** All documents of collection (those named name, when given) to the game. */
    public void fetchDocuments(int attempt, String collection, String name) {
        // The failure listener receives attempt, this, collection and name, which is everything
        // needed to repeat this call.
        query(collection, name).get()
                .addOnSuccessListener(new FirestoreSnapshotListener(collection, name))
                .addOnFailureListener(new ReportFailureRetry(attempt, this, collection, name));
    }

    /** One document to the game. */
    public void fetchDocument(int attempt, String collection, String id) {
        FirebaseFirestore.getInstance().collection(collection).document(id).get()
                .addOnSuccessListener(ds -> ThreadUtils.instance.postOnLooperThread(() ->
                        nRdFSeMjCon(ds.getData() == null ? "" : new JSONObject(ds.getData()).toString(), "", 1), 0L))
                .addOnFailureListener(new RetryFailureListener(attempt, this, collection, id));
    }

    /** The config documents of collection. */
    public void fetchConfig(int attempt, String collection, String name) {
        query(collection, name).get()
                .addOnSuccessListener(new RemoteConfigSnapshotListener())
                .addOnFailureListener(new ReportFailureRetryAlt(attempt, this, collection, name));
    }

    /** Writes key = value to the user's record. */
    public void writeUserValue(int attempt, String key, String value) {
        // Merge, so the record's other fields stay.
        userDoc().set(fields(key, value), SetOptions.merge())
                .addOnSuccessListener(new VoidSuccessListener())
                .addOnFailureListener(new ReportFailureRetryLow(attempt, this, key, value));
    }

    // ---- the user's data, each step after the anonymous sign-in

    private void afterSignIn(OnCompleteListener listener) {
        // Every user-data step signs in anonymously first; the listener runs when sign-in
        // completes, whether it succeeded or failed.
        auth(this).signInAnonymously().addOnCompleteListener(listener);
    }

    /** Saves key = value and tells the game: status 1, or 2 on failure; retry signs in once more. */
    public void fiSeUDa(String key, String value, boolean retry) {
        afterSignIn(retry ? new ConfigLoadCompleteWithFallback(this, key, value) : new ConfigLoadCompleteListener(this, key, value));
    }

    /** Saves key = value without telling the game. */
    public void fiSeUDaSt(String key, String value, boolean retry) {
        afterSignIn(retry ? new ConfigLoadFallbackListener(this, key, value) : new ConfigLoadSimpleListener(this, key, value));
    }

    /** Saves key = value, keeping the value on the device when the cloud cannot take it. */
    public void fiSeUDaLc(String key, String value, boolean retry) {
        afterSignIn(retry ? new ResultCompleteListener7(this, key, value) : new ResultCompleteListener3(this, key, value));
    }

    /** Reads key from the user's record for the game. */
    public void fiRdUDa(String key) {
        afterSignIn(new ResultCompleteListener5(this, key));
    }

    /** Tells the game the user id under the callback name tag with code. */
    public void fiGtUId(String tag, int code) {
        afterSignIn(new ResultCompleteListener(this, tag, code));
    }

    /** Tells the game the user id under the callback name token with mode. */
    public void fiGtUIdTk(String token, int mode) {
        afterSignIn(new TaskIdCompleteListener(this, token, mode));
    }

    /** Saves a name/path/extra record to the user's record. */
    public void fiSeRcd(String name, String path, String extra) {
        afterSignIn(new ResultCompleteListener2(this, name, path, extra));
    }

    /** Links the user's record to appId/userId/token and tells the game, or reports the failure. */
    public void fiLkU(String appId, String userId, String token) {
        afterSignIn(new RequestCompleteListener(this, appId, userId, token));
    }

    /** Links the user's record to appId/userId/token; a failure is not reported. */
    public void fiLkUSt(String appId, String userId, String token, boolean retry) {
        afterSignIn(retry ? new VerifyCompleteListener(this, appId, userId, token) : new ConditionalCompleteListener(this, appId, userId, token));
    }

    /** Links the user's record to appId/userId, or reports the failure. */
    public void fiLkU(String appId, String userId) {
        afterSignIn(new RetryCompleteListener2(this, appId, userId));
    }

    /** Downloads the game file at remotePath into the app's directory; the game hears size or the failure. */
    public void fiDdGaFi(String remotePath, long size) {
        // The file is saved under the last name of the path; for example, "games/v2/level.bin"
        // lands at <files>/level.bin. Two paths with the same last name write to the same local
        // file.
        FirebaseStorage.getInstance().getReference().child(remotePath).getFile(new File(fiStDdRtDy() + new File(remotePath).getName()))
                .addOnSuccessListener(new DownloadSuccessListener(this, size))
                .addOnFailureListener(new DownloadFailureListener(this));
    }

    /** Uploads the file at filePath under remoteDir, by month (monthly) or under exception/ by day. */
    public void ulFiEF(String filePath, String remoteDir, boolean monthly, Runnable onDone) {
        // Runs on its own thread; onDone is handed to that thread as given.
        new FileUploadThread(filePath, remoteDir, monthly, onDone).start();
    }

    /** Fetches the profile text at url into profileText (profileTime when it came, profileFailed on failure). */
    public void gFbDB(String url) {
        new ProfileFetchThread(this, url).start();
    }

    /** Downloads remotePath to localPath and reports whether its MD5 matches md5. */
    public void fiStDdFe(String remotePath, String localPath, String md5, DownloadListener listener) {
        File local = new File(localPath);
        FirebaseStorage.getInstance().getReference().child(remotePath).getFile(local).addOnCompleteListener(task -> {
            // The hex comparison ignores case. A null md5 always counts as a failure, as does a
            // failed download.
            boolean ok = task.isSuccessful() && md5 != null && md5.equalsIgnoreCase(md5Of(local));
            if (!ok) {
                // A failed or mismatched download is deleted, so no unchecked file stays at
                // localPath.
                local.delete();
            }
            // Called in every case, after any delete.
            listener.onFinished(localPath, ok);
        });
    }

    private static String md5Of(File file) {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            // Reads in 8 KiB blocks, so the file is never held in memory whole.
            for (int n; (n = in.read(buffer)) != -1; ) {
                digest.update(buffer, 0, n);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest()) {
                // Two lower-case hex digits per byte, so byte 0x0A gives "0a" and the 16-byte
                // digest gives 32 characters.
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            // Any read error gives "".
            return "";
        }
    }

    // ---- what the completion listeners call

    public static void recordTaskResult(f_2 f, Boolean ok) {
        f.taskOk = ok;
    }

    public static boolean lastTaskSucceeded(f_2 f) {
        // Null (no task seen yet) counts as not succeeded.
        return Boolean.TRUE.equals(f.taskOk);
    }

    /** The auth handle whose anonymous sign-in the listeners retry. */
    public static FirebaseAuth auth(f_2 f) {
        return FirebaseAuth.getInstance();
    }

    /** The current user's id, "" when signed out. */
    public static String userId(f_2 f) {
        return FirebaseAuth.getInstance().getCurrentUser() == null ? "" : FirebaseAuth.getInstance().getCurrentUser().getUid();
    }

    /** The game file is downloaded. */
    public static void gameFileDownloaded() {
        // Sends, as text, the size the success listener stored in gameFileSize.
        MJSDK.sendToGame("onDownloadGameFile", 1, String.valueOf(getInstance().gameFileSize));
    }

    /** The game file download failed with code. */
    public static void gameFileFailed(int code) {
        MJSDK.sendToGame("onDownloadGameFile", code, "");
    }

    /** A failed user-data step. */
    public static void reportFailure(f_2 f) {
        // Sent on onReadFirestoreCon as status 0 with the error "fail".
        nRdFSeMjCon("", "fail", 0);
    }

    public static void linkFailed(f_2 f) {
        reportFailure(f);
    }

    public static void recordFailed(f_2 f) {
        reportFailure(f);
    }

    /** A user-data status for the game. */
    public static void reportStatus(f_2 f, int status) {
        // The data and error are both "", so only the status tells the game anything.
        nRdFSeMjCon("", "", status);
    }

    public static void reportSaveStatus(f_2 f, int status) {
        reportStatus(f, status);
    }

    /** Keeps the value on the device when the cloud could not take it. */
    public static void keepPendingValue(f_2 f, String value) {
        // A single slot, so a later pending value replaces the earlier one.
        KeyValueStore.getInstance().putString("mjothers_tmp", "pending_value", value);
    }

    /** Links the user's record to an app user and token. */
    public static void linkUser(f_2 f, String appId, String userId, String token) {
        f.save(fields("appId", appId, "userId", userId, "token", token));
        // Status 1 and the user id are reported as soon as the write starts, without waiting for
        // it to finish.
        nRdFSeMjCon(userId(f), "", 1);
    }

    public static void linkUser(f_2 f, String appId, String userId, String token, boolean signedIn) {
        linkUser(f, appId, userId, token);
    }

    public static void linkUser(f_2 f, String appId, String userId) {
        f.save(fields("appId", appId, "userId", userId));
    }

    /** A result for the game's tag with the current user id. */
    public static void sendUserId(int code, f_2 f, String tag, String uid) {
        MJSDK.sendToGame(tag, code, uid);
    }

    /** Reads key from the user's record for the game. */
    public static void readUserValue(f_2 f, String key) {
        f.userDoc().get().addOnCompleteListener(task -> {
            // A failed read sends "" with "fail" and status 0; a missing key sends "" with status
            // 1.
            Object value = task.isSuccessful() ? task.getResult().get(key) : null;
            nRdFSeMjCon(value == null ? "" : String.valueOf(value), task.isSuccessful() ? "" : "fail", task.isSuccessful() ? 1 : 0);
        });
    }

    /** Writes key = value to the user's record. */
    public static void saveUserValue(f_2 f, String key, String value) {
        f.save(fields(key, value));
    }

    /** Writes key = value to the user's record; a failure is ignored. */
    public static void saveUserValueQuietly(f_2 f, String key, String value) {
        f.userDoc().set(fields(key, value), SetOptions.merge()).addOnFailureListener(new NoopFailureListener());
    }

    /** Writes key = value and tells the game. */
    public static void saveUserValueAndReport(f_2 f, String key, String value) {
        saveUserValue(f, key, value);
        // Reports the value with status 1 without waiting for the write.
        nRdFSeMjCon(value, "", 1);
    }

    public static void saveRecord(f_2 f, String name, String path, String extra, boolean signedIn) {
        // Two fields are written: name = path and name_extra = extra. For example, name "save1"
        // writes "save1" and "save1_extra".
        f.save(fields(name, path, name + "_extra", extra));
    }
}
