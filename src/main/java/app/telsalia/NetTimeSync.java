/*
 * Each pass either fetches a time or only counts a pass, then sleeps 1 s after a success or a
 * counted pass and 10 s after a failure. There are two fetch paths. The first opens a plain
 * HttpURLConnection to serverList[idx] and reads its Date header. The second sends an OkHttp GET
 * built from the '@'-separated parts of authHeaders. idx advances after every fetch attempt on
 * either path and wraps to 0.
 */
package app.telsalia;

import android.os.Build;

import config.ConfigLoader;

import com.cfqy.sdk.utils.LogUtil;
import com.facebook.m.t.s.c_2;
import com.facebook.m.t.s.e_2;
import com.facebook.m.t.s.h_2;

import java.net.HttpURLConnection;
import java.net.URL;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Background loop that polls network time, cycling through the comma-separated hosts and feeding
 * each result into the shared h_2 state until h_2.isNtStopped reports it should stop.
 */
public final class NetTimeSync extends Thread {
    public final h_2 syncState;
    /**
     * Each comma-separated entry is opened with java.net.URL, so it must be a full URL with a
     * protocol.
     */
    public final String hosts;
    /**
     * Read as url@token@userAgent; with fewer than three '@'-separated parts, every fetch uses the
     * host list instead, and parts beyond the third are ignored.
     */
    public final String authHeaders;

    public NetTimeSync(h_2 state, String hosts, String headers) {
        this.syncState = state;
        this.hosts = hosts;
        this.authHeaders = headers;
    }

    @Override
    public final void run() {
        setName("MJRFNT");

        // idx lives across passes, so with "a,b" successive fetches go to a, then b, then a again.
        int idx = 0;
        // An empty hosts string splits into one empty entry, so new URL throws and every host-path
        // pass ends in the outer catch with a 10 s wait.
        String[] serverList = hosts.split(",");

        // The stop check runs once per pass, so stopping takes effect only after the current sleep
        // of up to 10 s.
        while (!h_2.isNtStopped(syncState)) {
            long interval;
            // Declared inside the loop so finally disconnects only a connection opened in this
            // pass; the OkHttp path leaves it null.
            HttpURLConnection connection = null;

            try {
                // A network request happens only when h_2.ntPasses is 0 or h_2.isForcedFetch is true;
                // otherwise the else branch below runs without any I/O.
                if (h_2.ntPasses(syncState) == 0 || h_2.isForcedFetch(syncState)) {
                    OkHttpClient client = h_2.ntClient(syncState);
                    String[] tokenParts = authHeaders.split("@");

                    // The token request runs only when c_2.getLC() is exactly "CN"
                    // (case-sensitive), the token string has three parts and a client exists; any
                    // other case uses the host list.
                    if(!c_2.getLC().contentEquals("CN") || tokenParts.length < 3 || client == null) {
                        // Uses the Date header of the current host in the list
                        URL url = new URL(serverList[idx]);
                        connection = (HttpURLConnection) url.openConnection();
                        // If the host is unreachable, connect throws and the outer catch advances
                        // idx and waits 10 s.
                        connection.connect();
                        // The forced flag is cleared as soon as a connection is made, before the
                        // date is checked, so a response without a date does not keep the fetch
                        // forced.
                        h_2.clearForcedFetch(syncState);
                        idx++;
                        if (idx >= serverList.length) {
                            idx = 0;
                        }
                        // getDate returns milliseconds since the epoch, or 0 when the response has
                        // no Date header.
                        long date = connection.getDate();
                        if (0L != date) {
                            h_2.setNetTime(syncState, date);
                            h_2.netTimeFetched(syncState);
                            h_2.storeNetClock(syncState);

                            // nFRNUT gets whole seconds only while c_2.getFTS() is 0; for example,
                            // 12500 ms becomes 12.
                            if (0L == c_2.getFTS()) {
                                long start = System.currentTimeMillis();
                                h_2.nFRNUT(date / 1000L, Build.BRAND + " " + Build.MODEL, "Android OS " + Build.VERSION.RELEASE + " / API-" + Build.VERSION.SDK_INT + " / " + Build.CPU_ABI);
                                e_2.fiTPE(start, "nFRNUT");
                            }
                            LogUtil.logDebug("real get net time success!");
                            // After a success the next pass fetches again only if ntPasses reads 0
                            // or a forced fetch has been set.
                            interval = 1000L;
                        } else if (0L == h_2.lastNetTime(syncState)) {
                            // This check repeats the one just above with the opposite condition,
                            // so netTimeFetchFailed is not reached from here.
                            if (0L != h_2.lastNetTime(syncState)) {
                                h_2.netTimeFetchFailed(syncState);
                            }
                            // With no date and no earlier net time, the pass waits 10 s without
                            // counting.
                            interval = 10000L;
                        } else {
                            // With no date but an earlier net time, the pass is handled like the
                            // non-fetch branch: it is counted, storeNetClock runs, and the counter
                            // is reset at 180.
                            h_2.countNtPass(syncState);
                            h_2.storeNetClock(syncState);
                            // Once the counter from ntPasses reaches 180 (one per 1 s pass, about 3
                            // minutes), resetNtPasses is invoked.
                            if (h_2.ntPasses(syncState) >= 180) { // 3 * 60
                                h_2.resetNtPasses(syncState);
                            }
                            interval = 1000L;
                        }
                    } else {
                        // Only tokenParts build this request and serverList is not read, yet idx
                        // still advances, so a later host-path fetch starts at a rotated entry.
                        Request request = new Request.Builder()
                                .get()
                                .url(tokenParts[0])
                                .header("x-mj-token", tokenParts[1])
                                .header("User-Agent", tokenParts[2])
                                .build();

                        Call call = client.newCall(request);

                        // try-with-resources closes the response on every outcome below, parse
                        // failure included.
                        try (Response response = call.execute()) {
                            // Any status other than 200, for example 204 or 304, counts as a
                            // failure.
                            if (200 != response.code()
                                    || response.body() == null) {
                                LogUtil.logError("real get net time failed!");
                                idx++;
                                if (idx >= serverList.length) {
                                    idx = 0;
                                }
                                // netTimeFetchFailed is called only when h_2.lastNetTime is
                                // nonzero, so failures before the first recorded time just wait 10
                                // s.
                                if (0L != h_2.lastNetTime(syncState)) {
                                    h_2.netTimeFetchFailed(syncState);
                                }
                                interval = 10000L;
                            } else {
                                // string() consumes the whole body; it cannot be read a second
                                // time.
                                String responseString = response.body().string();
                                try {
                                    // The body is parsed with ConfigLoader as a single long, in ms.
                                    long timestamp = ConfigLoader.parse(responseString).asLong();
                                    // The forced flag is cleared only after the body parses, so a
                                    // parse failure leaves it set and the next pass fetches again.
                                    h_2.clearForcedFetch(syncState);
                                    idx++;
                                    if (idx >= serverList.length) {
                                        idx = 0;
                                    }
                                    // A parsed 0 is handled the same way as a missing Date header
                                    // on the host path.
                                    if (0L != timestamp) {
                                        h_2.setNetTime(syncState, timestamp);
                                        h_2.netTimeFetched(syncState);
                                        h_2.storeNetClock(syncState);

                                        if (0L == c_2.getFTS()) {
                                            long start = System.currentTimeMillis();
                                            h_2.nFRNUT(timestamp / 1000L, Build.BRAND + " " + Build.MODEL, "Android OS " + Build.VERSION.RELEASE + " / API-" + Build.VERSION.SDK_INT + " / " + Build.CPU_ABI);
                                            e_2.fiTPE(start, "nFRNUT");
                                        }
                                        LogUtil.logDebug("real get net time success!");
                                        interval = 1000L;
                                    } else if (0L == h_2.lastNetTime(syncState)) {
                                        if (0L != h_2.lastNetTime(syncState)) {
                                            h_2.netTimeFetchFailed(syncState);
                                        }
                                        interval = 10000L;
                                    } else {
                                        h_2.countNtPass(syncState);
                                        h_2.storeNetClock(syncState);
                                        if (h_2.ntPasses(syncState) >= 180) { // 3 * 60
                                            h_2.resetNtPasses(syncState);
                                        }
                                        interval = 1000L;
                                    }
                                } catch (Exception e) {
                                    // A body that ConfigLoader cannot read as a long ends here
                                    // with the same 10 s backoff as a network failure.
                                    LogUtil.logDebug("real get net time failed! parse fail:" + e.getMessage());
                                    idx++;
                                    if (idx >= serverList.length) {
                                        idx = 0;
                                    }
                                    if (0L != h_2.lastNetTime(syncState)) {
                                        h_2.netTimeFetchFailed(syncState);
                                    }
                                    interval = 10000L;
                                }
                            }
                        } catch (Exception e) {
                            // This covers network and read errors from execute or string() and
                            // ends with the same 10 s wait.
                            LogUtil.logDebug("real get net time failed!" + e.getMessage());
                            idx++;
                            if (idx >= serverList.length) {
                                idx = 0;
                            }
                            if (0L != h_2.lastNetTime(syncState)) {
                                h_2.netTimeFetchFailed(syncState);
                            }
                            interval = 10000L;
                        }
                    }
                } else {
                    // No I/O happens here: the pass is counted, storeNetClock runs and the counter
                    // is reset at 180. The next fetch comes only once ntPasses reads 0 or a forced
                    // fetch is set.
                    h_2.countNtPass(syncState);
                    h_2.storeNetClock(syncState);
                    if (h_2.ntPasses(syncState) >= 180) { // 3 * 60
                        h_2.resetNtPasses(syncState);
                    }
                    interval = 1000L;
                }
            } catch (Exception e) {
                // This catches host-path errors such as a malformed URL or a failed connect, and
                // anything thrown by the h_2 calls, and advances idx so the next fetch tries
                // another host.
                e.printStackTrace();
                LogUtil.logError("real get net time failed!");
                idx++;
                if (idx >= serverList.length) {
                    idx = 0;
                }
                if (0L != h_2.lastNetTime(syncState)) {
                    h_2.netTimeFetchFailed(syncState);
                }
                interval = 10000L;
            } finally {
                // Runs on every outcome, so an opened connection is released even if reading the
                // date or a later call throws.
                if(connection != null) {
                    connection.disconnect();
                }
            }

            try {
                // Every branch above sets interval to either 1000 or 10000 ms; an interrupt is
                // printed and the loop continues.
                Thread.sleep(interval);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
