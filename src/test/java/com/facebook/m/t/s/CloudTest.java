/*
 * Exercises the cloud calls on f_2 and the sync started by MJSDK.init against a local folder named
 * by the firebase.local.dir property. The SDK reads documents from its firestore subfolder and
 * files from its storage subfolder. Each test writes those files with put, starts the SDK on a
 * fresh game activity, and uses settle to run the main looper until the expected files, store
 * values or cocos event lines appear. serverDown points the property at a path that cannot exist,
 * so every call fails. setUp and tearDown reset the SDK statics, the property and MJSDK.callType,
 * which all tests share.
 */
package com.facebook.m.t.s;

import static com.cfqy.sdk.base.SdkTestSupport.events;
import static com.cfqy.sdk.base.SdkTestSupport.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.cfqy.sdk.base.MJSDK;
import com.cfqy.sdk.base.SdkTestSupport;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import sdk.core.KeyValueStore;

@RunWith(RobolectricTestRunner.class)
public class CloudTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Root of the local server folder, placed under the temporary folder so it is deleted after
     * each test.
     */
    private File server;
    private Activity game;

    @Before
    public void setUp() {
        SdkTestSupport.reset();
        server = new File(tmp.getRoot(), "firebase");
        server.mkdirs();
        System.setProperty("firebase.local.dir", server.getPath());
        // callType is static and read by the SDK, so tearDown puts it back to 0.
        MJSDK.callType = 2;
        game = SdkTestSupport.gameActivity();
    }

    @After
    public void tearDown() {
        System.clearProperty("firebase.local.dir");
        MJSDK.callType = 0;
        SdkTestSupport.reset();
    }

    /**
     * Creates the parent folders first so nested paths can be written. The text is stored as
     * UTF-8.
     */
    private void put(String path, String text) throws Exception {
        File f = new File(server, path);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Files the SDK writes for the game land in the activity's files directory.
     */
    private File local(String name) {
        return new File(game.getFilesDir(), name);
    }

    /**
     * The document name is the package with dots turned into underscores plus __android, so a
     * package a.b gives firestore/aaa/a_b__android.json. The data file sits in storage under the
     * same name, and md5 is the digest the download is checked against.
     */
    private void putAaa(int ver, String md5) throws Exception {
        put("firestore/aaa/" + game.getPackageName().replace('.', '_') + "__android.json", "{\"ver\":" + ver + ",\"md5\":\"" + md5 + "\"}");
        put("storage/aaa/" + game.getPackageName().replace('.', '_') + "__android/aaa.dat", "new aaa data");
    }

    @Test
    public void startLoadsRemoteConfigAndSyncsAaaFile() throws Exception {
        // bundle_android supplies isUseAdHealth and cfg_android supplies mjsdkAnrKill. Both are
        // read back once the sync is done.
        put("firestore/config/bundle_android.json", "{\"isUseAdHealth\":1}");
        put("firestore/config/cfg_android.json", "{\"mjsdkAnrKill\":3}");
        putAaa(2, md5("new aaa data"));
        MJSDK.init(game);

        // Waits for both the downloaded aaa.dat and the cfg value, because they arrive
        // independently.
        assertTrue(settle(5000, () -> local("aaa.dat").exists() && f_2.getFiCL("mjsdkAnrKill") == 3));
        assertTrue(MJSDK.getIsUseAdHealth());
        assertEquals("new aaa data", new String(Files.readAllBytes(local("aaa.dat").toPath()), StandardCharsets.UTF_8));
        // The stored aaa_ver becomes the remote ver of 2.
        assertTrue(settle(2000, () -> KeyValueStore.getInstance().getInteger("firebase_storage", "aaa_ver", 0) == 2));
        // fisLUUI signed the user in.
        assertTrue(settle(2000, () -> !f_2.userId(f_2.getInstance()).isEmpty()));
    }

    @Test
    public void versionNotNewerOrWrongMd5DownloadsNothing() throws Exception {
        MJSDK.init(game);
        // The stored version is already 2, so a remote ver of 2 is not newer. downloadFile must
        // then fetch nothing and leave no .tmp file.
        KeyValueStore.getInstance().putInteger("firebase_storage", "aaa_ver", 2);
        putAaa(2, md5("new aaa data"));
        app.telsalia.AaaFileSync.downloadFile();
        // settle with a false condition just runs the looper for the full 1.5 s, so any download
        // would have finished by the check.
        settle(1500, () -> false);
        assertFalse(local("aaa.dat").exists());
        assertFalse(local("aaa.dat.tmp").exists());

        // A newer ver of 3 comes with a digest that does not match the data. Nothing is saved and
        // the stored version stays at 2.
        putAaa(3, "0123456789abcdef0123456789abcdef");
        app.telsalia.AaaFileSync.downloadFile();
        settle(1500, () -> false);
        assertFalse(local("aaa.dat").exists());
        assertEquals(Integer.valueOf(2), KeyValueStore.getInstance().getInteger("firebase_storage", "aaa_ver", 0));
    }

    @Test
    public void documentWithoutDataGivesEmptySetting() throws Exception {
        // An empty document is stored as an empty string rather than skipped. The cfg document is
        // awaited first so the fetch pass is known to have run.
        put("firestore/config/bundle_android.json", "");
        put("firestore/config/cfg_android.json", "{\"a\":1}");
        MJSDK.init(game);
        assertTrue(settle(3000, () -> "{\"a\":1}".equals(KeyValueStore.getInstance().getString(c_2.CONFIG_STORE, "cfg_android", null))));
        assertEquals("", KeyValueStore.getInstance().getString(c_2.CONFIG_STORE, "bundle_android", null));
    }

    @Test
    public void firestoreFetchSendsAllDocumentsToTheGame() throws Exception {
        MJSDK.init(game);
        put("firestore/events/e1.json", "{\"name\":\"spring\",\"bonus\":2}");
        put("firestore/events/e2.json", "{\"name\":\"summer\",\"bonus\":3}");
        // Fetching a collection sends one cocos line. It holds status 1, the :::: separator, then
        // a JSON object keyed by document name without .json.
        f_2.getInstance().fetchDocuments(0, "events", "");
        assertTrue(settle(3000, () -> !events("cocos").isEmpty()));
        String line = events("cocos").get(0);
        assertTrue(line, line.startsWith("onReadFirestoreAct 1::::"));
        JSONObject docs = new JSONObject(line.substring("onReadFirestoreAct 1::::".length()));
        assertEquals(2, docs.getJSONObject("e1").getInt("bonus"));
        assertEquals("summer", docs.getJSONObject("e2").getString("name"));
    }

    @Test
    public void fiveFailedRetriesGiveOneFailureReport() throws Exception {
        MJSDK.init(game);
        // serverDown runs before the fetch, so attempt 0 and every retry fail.
        serverDown();
        f_2.getInstance().fetchDocuments(0, "events", "");
        int waits = 0;
        // Each round runs the looper, moves the clock 10 s to release the next retry, and checks
        // for the report. At most eight rounds are tried.
        while (events("cocos").isEmpty() && waits < 8) {
            settle(300, () -> false);
            ShadowSystemClock.advanceBy(Duration.ofSeconds(10));
            waits++;
            settle(300, () -> !events("cocos").isEmpty());
        }
        // Attempt 0 and five retries, 10 s apart.
        assertEquals(5, waits);
        // A further 30 s that brings nothing new shows the failure is reported only once.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(30));
        settle(500, () -> false);
        assertEquals(1, events("cocos").size());
        // A failure has status 0 and an empty payload after the separator.
        assertEquals("onReadFirestoreAct 0::::", events("cocos").get(0));
    }

    /**
     * Reads the user's document, named by f_2.userId, from firestore/users. It throws while the
     * file does not exist yet, and the polling in the user data test treats that as not ready.
     */
    private JSONObject userDoc() throws Exception {
        File doc = new File(server, "firestore/users/" + f_2.userId(f_2.getInstance()) + ".json");
        return new JSONObject(new String(Files.readAllBytes(doc.toPath()), StandardCharsets.UTF_8));
    }

    /** The server goes down: its folder is a path under a plain file, which nothing can create. */
    private void serverDown() throws Exception {
        System.setProperty("firebase.local.dir", new File(tmp.newFile(), "down").getPath());
    }

    @Test
    public void userDataCallsSaveReadAndTellTheGame() throws Exception {
        MJSDK.init(game);
        f_2 cloud = f_2.getInstance();
        // fiSeUDa is followed by an onReadFirestoreCon 1 line carrying the saved value 40.
        cloud.fiSeUDa("coins", "40", false);
        assertTrue(settle(3000, () -> events("cocos").contains("onReadFirestoreCon 1::::40")));
        // None of these four calls adds a cocos line, as the later size check of 1 shows. Their
        // results appear only in the user document.
        cloud.fiSeUDaSt("lv", "3", true);
        cloud.fiSeUDaLc("gems", "5", false);
        cloud.fiSeRcd("slot1", "/saves/1", "hard");
        cloud.fiLkU("app-1", "player-9");
        // Polls until all four writes reach the document, catching the read errors raised while it
        // is missing or half written.
        assertTrue(settle(3000, () -> {
            try {
                return userDoc().has("appId") && userDoc().has("slot1") && userDoc().has("gems") && userDoc().has("lv");
            } catch (Exception e) {
                return false;
            }
        }));
        assertEquals("40", userDoc().getString("coins"));
        // fiSeRcd stores its third argument under the key name plus _extra.
        assertEquals("hard", userDoc().getString("slot1_extra"));
        // fiLkU stores its second argument as userId and adds appId.
        assertEquals("player-9", userDoc().getString("userId"));
        assertEquals(1, events("cocos").size());

        String uid = f_2.userId(cloud);
        cloud.fiRdUDa("coins");
        cloud.fiGtUId("onUserId", 7);
        cloud.fiGtUIdTk("onTokenUser", 3);
        cloud.fiLkU("app-2", "player-8", "tok");
        // These four calls add four lines: a second coins line with 40, the uid sent to onUserId
        // and onTokenUser with their numbers, and an onReadFirestoreCon 1 line carrying the uid.
        assertTrue(settle(3000, () -> events("cocos").size() == 5));
        assertTrue(events("cocos").containsAll(List.of("onUserId 7::::" + uid, "onTokenUser 3::::" + uid, "onReadFirestoreCon 1::::" + uid)));
        assertEquals(2, events("cocos").stream().filter("onReadFirestoreCon 1::::40"::equals).count());
        // fiLkUSt adds one more line and stores its third argument as token.
        cloud.fiLkUSt("app-3", "player-7", "tok3", true);
        assertTrue(settle(3000, () -> events("cocos").size() == 6));
        assertEquals("tok3", userDoc().getString("token"));
    }

    @Test
    public void serverDownReportsFailuresAndKeepsTheValueOnTheDevice() throws Exception {
        MJSDK.init(game);
        // Waits for the user id to be set before the folder is made unreachable.
        assertTrue(settle(3000, () -> !f_2.userId(f_2.getInstance()).isEmpty()));
        serverDown();
        f_2 cloud = f_2.getInstance();
        cloud.fiSeUDa("coins", "41", true);
        cloud.fiSeUDaLc("gems", "6", true);
        cloud.fiSeUDaSt("lv", "4", false);
        cloud.fiRdUDa("coins");
        cloud.fiLkU("app-1", "player-9", "tok");
        cloud.fiLkUSt("app-1", "player-9", "tok", false);
        // The six failing calls give three lines, with status 2, status 0, and status 0 with fail.
        // The gems value stays on the device as pending_value in mjothers_tmp.
        assertTrue(settle(3000, () -> events("cocos").size() == 3));
        assertTrue(events("cocos").containsAll(List.of("onReadFirestoreCon 2::::", "onReadFirestoreCon 0::::", "onReadFirestoreCon 0::::fail")));
        assertEquals("6", KeyValueStore.getInstance().getString("mjothers_tmp", "pending_value", ""));
    }

    @Test
    public void gameFileDownloadTellsTheGameItsSizeOrTheFailure() throws Exception {
        MJSDK.init(game);
        put("storage/games/level.bin", "level data");
        // The second argument, 10, is the byte size of "level data", and the success line echoes
        // it. The file is saved under its last path segment.
        f_2.getInstance().fiDdGaFi("games/level.bin", 10);
        assertTrue(settle(3000, () -> events("cocos").contains("onDownloadGameFile 1::::10")));
        assertEquals("level data", new String(Files.readAllBytes(local("level.bin").toPath()), StandardCharsets.UTF_8));
        f_2.getInstance().fiDdGaFi("games/missing.bin", 10);
        // A missing file gives status 0 with nothing after the separator.
        assertTrue(settle(3000, () -> events("cocos").contains("onDownloadGameFile 0::::")));
    }

    @Test
    public void uploadPathFollowsNetworkTime() throws Exception {
        MJSDK.init(game);
        h_2.setNetTime(h_2.getInstance(), 1893456000000L + 86400000L * 40); // 10 Feb 2030 UTC
        File log = local("crash.txt");
        Files.write(log.toPath(), new byte[]{1, 2, 3});
        // ver is read from the SDK so the expected paths match whatever version it reports.
        String ver = h_2.getInstance().MJgVe();
        AtomicBoolean done = new AtomicBoolean();
        // With true, the file goes under logs/exception with a day folder of 10 and the callback
        // runs. With false, it goes under logs with c_2.getCny() where the day would be. Month and
        // day are not zero-padded, so February is 2.
        f_2.getInstance().ulFiEF(log.getPath(), "logs", true, () -> done.set(true));
        f_2.getInstance().ulFiEF(log.getPath(), "logs", false, null);
        File daily = new File(server, "storage/logs/exception/android/" + ver + "/2030/2/10/crash.txt");
        assertTrue(settle(3000, () -> done.get() && daily.isFile()));
        assertTrue(new File(server, "storage/logs/android/" + ver + "/2030/2/" + c_2.getCny() + "/crash.txt").isFile());
    }

    @Test
    public void profileFetchFromServerAndDeadPort() throws Exception {
        MJSDK.init(game);
        try (ServerSocket http = new ServerSocket(0, 5, InetAddress.getLoopbackAddress())) {
            Thread t = new Thread(() -> {
                try (Socket s = http.accept()) {
                    s.getInputStream().read(new byte[4096]);
                    OutputStream out = s.getOutputStream();
                    out.write("HTTP/1.1 200 OK\r\nContent-Length: 12\r\nConnection: close\r\n\r\n{\"lv\":\"12\"}\n".getBytes(StandardCharsets.UTF_8));
                } catch (Exception ignored) {
                }
            });
            t.start();
            f_2 cloud = f_2.getInstance();
            // gFbDB fetches on another thread. waitFor polls without the looper until profileTime
            // is set.
            cloud.gFbDB("http://127.0.0.1:" + http.getLocalPort() + "/profile");
            assertTrue(SdkTestSupport.waitFor(3000, () -> cloud.profileTime != null));
            // The whole 12-byte body is kept as profileText, trailing newline included.
            assertEquals("{\"lv\":\"12\"}\n", cloud.profileText);
            assertEquals(null, cloud.profileFailed);

            // Nothing is listening on port 1 here, so the fetch fails and profileFailed becomes
            // TRUE.
            cloud.gFbDB("http://127.0.0.1:1/profile");
            assertTrue(SdkTestSupport.waitFor(3000, () -> Boolean.TRUE.equals(cloud.profileFailed)));
        }
    }

    /**
     * Returns the lower-case hex MD5 of the UTF-8 text, two digits per byte and 32 characters in
     * all, in the form putAaa's document expects.
     */
    private static String md5(String text) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : java.security.MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
