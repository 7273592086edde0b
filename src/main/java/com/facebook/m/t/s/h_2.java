package com.facebook.m.t.s;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;

import com.cfqy.sdk.base.MJSDK;
import com.cfqy.sdk.base.WfApp;
import com.cfqy.sdk.utils.LogUtil;

import anr.AnrWatchDog;
import anr.LogCollector;
import anr.LooperMonitor;

import app.telsalia.AnrWatchdogListener;
import app.telsalia.CountDownRunnable;
import app.telsalia.DialogClickHandler;
import app.telsalia.FacebookLoginCallback;
import app.telsalia.FacebookLoginResultHandler;
import app.telsalia.NetTimeSync;
import app.telsalia.NetTimeThread;
import app.telsalia.PlayerPreparedListener;
import app.telsalia.ServiceHeartbeatThread;

import com.facebook.login.LoginManager;
import com.facebook.share.widget.ShareDialog;

import config.AdConfig;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import sdk.core.KeyValueStore;
import sdk.core.ThreadUtils;

/** Device and session state: monitors, network time, stores. */
public final class h_2 {
    /**
     * Created lazily by getInstance. The static helpers such as getNtUTS and storeNetClock read
     * this instance, not the h they are handed.
     */
    public static h_2 instance;

    /** Set to skip ANR handling. */
    public boolean skipAnr;
    /** The looper monitors: main, mjhandler, UnityMain. */
    public final LooperMonitor mainMonitor = new LooperMonitor("main");
    /**
     * Installed on ThreadUtils' looper thread by installHandlerMonitor, not by start.
     */
    public final LooperMonitor handlerMonitor = new LooperMonitor("mjhandler");
    public final LooperMonitor unityMonitor = new LooperMonitor("UnityMain");
    /** A pending dialog action: mode 1 or 2 and its three values. */
    public int dialogMode;
    /**
     * Each shDg call overwrites all four fields, so a second dialog shown before the first is
     * confirmed replaces the first one's values.
     */
    public String dialogA;
    public String dialogB;
    public String dialogC;
    /** Set once the media player is prepared. */
    public boolean playerPrepared;
    public MediaPlayer player;

    public AnrWatchDog watchDog;
    public boolean started;
    private boolean settingsStarted;
    /**
     * Meaningful only while started is true; gAEScFS checks that before using it.
     */
    public long startElapsed;

    // network time
    private volatile boolean ntStop;
    /**
     * Volatile because the network-time threads write these and any thread may read them. An
     * ntTime of 0 means unknown.
     */
    private volatile int ntCounter;
    private volatile boolean ntForce;
    private volatile long ntTime;
    /**
     * The elapsedRealtime at the moment ntTime was set; getNtUTS extrapolates from this pair.
     */
    private volatile long ntElapsed;
    private OkHttpClient ntClient;

    /**
     * Synchronized so that two first callers never build two instances.
     */
    public static synchronized h_2 getInstance() {
        if (instance == null) {
            instance = new h_2();
        }
        return instance;
    }

    /** The start's part: ANR watchdog and looper monitors. */
    public synchronized void start() {
        // Runs once. Later calls return at once, and the synchronized method keeps this true
        // across threads.
        if (started) {
            return;
        }
        started = true;
        startElapsed = SystemClock.elapsedRealtime();
        // Replaces any printer set on the main looper before.
        Looper.getMainLooper().setMessageLogging(mainMonitor);
        // Waits up to 2 s for the posted runnable to run before the watchdog starts. A timeout is
        // not an error; start carries on.
        CountDownLatch latch = new CountDownLatch(1);
        ThreadUtils.instance.postOnLooper(new CountDownRunnable(latch));
        try {
            latch.await(2, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            // Restores the interrupt flag so callers can still see it. Start continues regardless.
            Thread.currentThread().interrupt();
        }
        watchDog = new AnrWatchDog();
        watchDog.handler = new AnrWatchdogListener(this);
        // Daemon, so the watchdog never keeps the process alive.
        watchDog.setDaemon(true);
        watchDog.start();
    }

    /** The start's part that reads settings: the install-referrer report and network time; runs once. */
    public synchronized void startWithSettings() {
        if (settingsStarted) {
            return;
        }
        // Set before any thread starts, so a second call never starts a second set of threads.
        settingsStarted = true;
        new ServiceHeartbeatThread().start();
        // When ntHosts is absent or empty, no time threads start and getNtUTS stays 0.
        String hosts = c_2.getSetting("ntHosts");
        if (hosts != null && !hosts.isEmpty()) {
            String token = c_2.getSetting("ntToken");
            token = token == null ? "" : token;
            // The one-shot thread gets only the first host ("a,b" gives "a"). NetTimeSync gets the
            // whole list.
            new NetTimeThread(this, token, hosts.split(",")[0]).start();
            new NetTimeSync(this, hosts, token).start();
        }
    }

    /** Installs the mjhandler monitor; runs on ThreadUtils' looper thread. */
    public static void installHandlerMonitor() {
        // Must run on the thread whose looper is monitored. myLooper is null on a thread without a
        // looper, and this line would then throw.
        Looper.myLooper().setMessageLogging(getInstance().handlerMonitor);
    }

    /**
     * The ANR detail: each monitor's current message and stack, its slow-message records, and the
     * main looper's dump.
     */
    public static String anrDetail(LooperMonitor main, LooperMonitor handler, LooperMonitor unity) {
        AdConfig detail = new AdConfig();
        // Null monitors are skipped. Each monitor's entry is keyed by its thread name.
        for (LooperMonitor m : new LooperMonitor[]{main, handler, unity}) {
            if (m != null) {
                // Records are copied into a new list before being serialized.
                detail.put(new AdConfig().put(m.describeCurrent(), "current").put(new ArrayList<Object>(m.records), "records"), m.threadName);
            }
        }
        LogCollector dump = new LogCollector();
        // LogCollector gathers the dump's lines into its buffer.
        Looper.getMainLooper().dump(dump, "");
        detail.put(dump.buffer.toString(), "mainDump");
        return detail.toJson();
    }

    public static String gtMnTSkTa() {
        return stackOf(Looper.getMainLooper().getThread());
    }

    public static String gtUMnTSTs() {
        // Takes the first thread named exactly "UnityMain". Returns empty text when there is none.
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getName().equals("UnityMain")) {
                return stackOf(t);
            }
        }
        return "";
    }

    private static String stackOf(Thread t) {
        StringBuilder builder = new StringBuilder();
        for (StackTraceElement element : t.getStackTrace()) {
            // Every frame, the last one included, ends with CRLF.
            builder.append(element.toString()).append("\r\n");
        }
        return builder.toString();
    }

    // ---- stores

    public String gUILFN() {
        // This store name is also the first entry in gFNsL.
        return "userinfo_local";
    }

    /** The SharedPreferences names that the store migrates, comma-separated. */
    public static String gFNsL() {
        return "userinfo_local," + c_2.CONFIG_STORE;
    }

    /** The stores' key; it stays the same between runs. */
    public static String gMvCKy() {
        // A fixed literal, so the key is the same in every run.
        return "mjsdk-kv";
    }

    /** The app's version name, a segment of upload paths. */
    public String MJgVe() {
        try {
            Context context = MJSDK.currentActivity;
            // A null activity throws, and the catch turns that into "0". A null versionName
            // becomes the text "null".
            return String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
        } catch (Exception e) {
            return "0";
        }
    }

    /** Hidden values are not decoded here. */
    public boolean gsLdLbS() {
        return false;
    }

    public static String nRcfEry(String value) {
        return value;
    }

    // ---- ANR and process state

    /** True while one of the app's activities is started. */
    public static boolean iApFendMx() {
        Context context = MJSDK.currentActivity;
        // False when there is no current activity, when the application is not a WfApp, or when
        // the top activity name is empty.
        return context != null && context.getApplicationContext() instanceof WfApp
                && !((WfApp) context.getApplicationContext()).getTopActivityName().isEmpty();
    }

    /** The device's country. */
    public static String getNCMx() {
        return c_2.getCny();
    }

    /** Seconds since the start. */
    public static long gAEScFS() {
        h_2 h = getInstance();
        // Whole seconds, rounded down: 2999 ms after start gives 2. Returns 0 before start.
        return h.started ? (SystemClock.elapsedRealtime() - h.startElapsed) / 1000L : 0L;
    }

    /** True when the loaded config asks to end the process at once on an ANR. */
    public static boolean niIARUeEAP() {
        // Only positive values turn this on.
        return c_2.getSettingLong("mjsdkAnrExit") > 0;
    }

    /**
     * True once the install referrer is reported (at once when that report is off); false while the
     * first-run time that it carries is not yet known.
     */
    public static boolean ntjsnIlRrr() {
        // With the flag off, returns true and reports nothing. With it on, every call where fts is
        // known sends the event again.
        if (MJSDK.getIsUseTenjinRoas()) {
            // An fts of 0 means not yet known. Returns false and sends nothing.
            if (c_2.getFTS() == 0L) {
                return false;
            }
            // fts goes in as a bare JSON number.
            e_2.fiE("tj_install_referrer", "{\"fts\":" + c_2.getFTS() + "}");
        }
        return true;
    }

    // ---- dialog actions (DialogClickHandler)

    /** Shows message in a dialog whose confirm button runs the action: mode 1 or 2 with a, b and c. */
    public void shDg(String message, int mode, String a, String b, String c) {
        // Stored before the dialog opens, so the values are in place when confirm is pressed.
        dialogMode = mode;
        dialogA = a;
        dialogB = b;
        dialogC = c;
        MJSDK.showConfirmDialog(message, new DialogClickHandler(this));
    }

    public void confirmMode1(String a, String b, String c, String d) {
        // The mode is fixed per method; both methods send the same event name.
        e_2.fiE("mj_dialog_confirm", new AdConfig().put(1, "mode").put(a, "a").put(b, "b").put(c, "c").put(d, "d").toJson());
    }

    public void confirmMode2(String a, String b, String c, String d) {
        e_2.fiE("mj_dialog_confirm", new AdConfig().put(2, "mode").put(a, "a").put(b, "b").put(c, "c").put(d, "d").toJson());
    }

    // ---- Facebook login and share, and their results

    /** Facebook login; the game hears onLoginFacebook. */
    public void lgFb() {
        // A new result handler is built on every call.
        LoginManager.getInstance().registerCallback(new FacebookLoginResultHandler(this));
        // MJSDK.currentActivity must be set before calling this.
        LoginManager.getInstance().logIn(MJSDK.currentActivity);
    }

    /** Shares the link url on Facebook; the game hears onShareFacebook. */
    public void shFb(String url) {
        ShareDialog dialog = new ShareDialog(MJSDK.currentActivity);
        dialog.registerCallback(new FacebookLoginCallback(this));
        dialog.show(url);
    }

    /** Keeps the login's access token. */
    public static void keepFbToken(h_2 h, String token) {
        // Stored under "fbToken" in the userinfo_local store. linkFbToken and loginSucceeded read
        // it back from there.
        KeyValueStore.getInstance().putString(h.gUILFN(), "fbToken", token);
    }

    /** Links the token to the user's cloud record. */
    public static void linkFbToken(h_2 h) {
        // Sends "" when no token has been kept.
        f_2.getInstance().writeUserValue(0, "fbToken", KeyValueStore.getInstance().getString(h.gUILFN(), "fbToken", ""));
    }

    /** Login succeeded: tells the game. */
    public static void loginSucceeded(h_2 h) {
        // keepFbToken must run first, or the game receives "".
        MJSDK.sendToGame("onLoginFacebook", 1, KeyValueStore.getInstance().getString(h.gUILFN(), "fbToken", ""));
    }

    /** Login failed: tells the game. */
    public static void loginFailed(h_2 h) {
        MJSDK.sendToGame("onLoginFacebook", 0, "");
    }

    /** Share failed or was cancelled. */
    public void shareFailed() {
        MJSDK.sendToGame("onShareFacebook", 0, "");
    }

    /** Share succeeded. */
    public void shareSucceeded() {
        MJSDK.sendToGame("onShareFacebook", 1, "");
    }

    // ---- media

    /** Prepares the media player with the sound at path; playerPrepared is set once it is prepared. */
    public void prMP(String path) {
        // Any exception is logged and swallowed. If a later step throws, player has already been
        // replaced, and playerPrepared is left as it was.
        try {
            player = new MediaPlayer();
            player.setOnPreparedListener(new PlayerPreparedListener(this));
            player.setDataSource(path);
            player.prepareAsync();
        } catch (Exception e) {
            LogUtil.logError("prMP: " + e.getMessage());
        }
    }

    // ---- network time

    public static boolean isNtStopped(h_2 h) {
        return h.ntStop;
    }

    /** One-shot store of a fetched time in ms; 0 means no time and is not kept. */
    public static void keepNetTime(h_2 h, long ms) {
        // Skips 0 so that "no time" never overwrites a known time.
        if (ms != 0L) {
            setNetTime(h, ms);
        }
    }

    /** The time is known: keep the clock. */
    public static void netTimeKnown(h_2 h) {
        storeNetClock(h);
    }

    public static void setNetTime(h_2 h, long ms) {
        // Both values are taken together: getNtUTS adds the elapsed time since this call to
        // ntTime.
        h.ntTime = ms;
        h.ntElapsed = SystemClock.elapsedRealtime();
    }

    /**
     * Synchronized so one client is built and shared. Connect and read each time out after 5 s.
     */
    public static synchronized OkHttpClient ntClient(h_2 h) {
        if (h.ntClient == null) {
            h.ntClient = new OkHttpClient.Builder().connectTimeout(5, TimeUnit.SECONDS).readTimeout(5, TimeUnit.SECONDS).build();
        }
        return h.ntClient;
    }

    /** Passes since the last fetch; 0 means fetch now. */
    public static int ntPasses(h_2 h) {
        return h.ntCounter;
    }

    /** About three minutes have passed: fetch again. */
    public static void resetNtPasses(h_2 h) {
        h.ntCounter = 0;
    }

    /** Keeps the extrapolated clock in the store. */
    public static void storeNetClock(h_2 h) {
        // Stores seconds, and only once a time is known; an unknown time writes nothing.
        long now = getNtUTS();
        if (now > 0L) {
            KeyValueStore.getInstance().putLong(getInstance().gUILFN(), "nt_uts", now);
        }
    }

    /** Connected: the forced fetch is done. */
    public static void clearForcedFetch(h_2 h) {
        h.ntForce = false;
    }

    public static boolean isForcedFetch(h_2 h) {
        return h.ntForce;
    }

    /** The last fetched time in ms, 0 if never. */
    public static long lastNetTime(h_2 h) {
        return h.ntTime;
    }

    public static void countNtPass(h_2 h) {
        h.ntCounter++;
    }

    /** A fetch succeeded: the next one comes with the three-minute cycle. */
    public static void netTimeFetched(h_2 h) {
        h.ntCounter = 1;
    }

    /** A fetch failed with a time already known: keep the clock and retry with the cycle. */
    public static void netTimeFetchFailed(h_2 h) {
        h.ntCounter = 1;
    }

    /** Records the first-run time (seconds) and device once. */
    public static void nFRNUT(long seconds, String device, String os) {
        String store = getInstance().gUILFN();
        // Each call overwrites the stored values and sends mj_first_run again; the once-only rule
        // rests with callers.
        KeyValueStore.getInstance().putLong(store, "fts", seconds);
        KeyValueStore.getInstance().putString(store, "device", device);
        KeyValueStore.getInstance().putString(store, "os", os);
        e_2.fiE("mj_first_run", new AdConfig().put(seconds, "ts").put(device, "device").put(os, "os").toJson());
    }

    /** Network UTC time in seconds, 0 while unknown. */
    public static long getNtUTS() {
        h_2 h = getInstance();
        if (h.ntTime == 0L) {
            return 0L;
        }
        // Example: ntTime 2_000_000 ms set at elapsed 5_000, now elapsed 65_000 gives (2_000_000 +
        // 60_000) / 1000 = 2_060 s.
        return (h.ntTime + SystemClock.elapsedRealtime() - h.ntElapsed) / 1000L;
    }
}
