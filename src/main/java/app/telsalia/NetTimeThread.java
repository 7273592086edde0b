/*
 * Fetches a network time on its own named thread and stores it through h_2.keepNetTime on
 * h_2.getInstance(), not on owner. When c_2.getLC() is "CN" and signedUrls holds at least three
 * @-separated parts, it sends a signed OkHttp GET and parses the body with ConfigLoader. Otherwise
 * it reads the Date header of fallbackUrl. Every failure is only logged, and any opened connection
 * is disconnected in finally.
 */
package app.telsalia;

import config.AdConfig;

import config.ConfigLoader;

import com.cfqy.sdk.utils.LogUtil;
import com.facebook.m.t.s.c_2;
import com.facebook.m.t.s.h_2;

import java.net.HttpURLConnection;
import java.net.URL;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

// 日志：“get net time success!”
// 日志：“get net time failed!”
public final class NetTimeThread extends Thread {
    public final h_2 owner;
    public final String signedUrls;
    public final String fallbackUrl;

    public NetTimeThread(h_2 owner, String signedUrls, String fallbackUrl) {
        this.owner = owner;
        this.signedUrls = signedUrls;
        this.fallbackUrl = fallbackUrl;
    }

    @Override
    public final void run() {
        HttpURLConnection connection = null;

        try {
            setName("MJFNT");
            OkHttpClient client = h_2.ntClient(owner);
            // Format: url@token@user-agent
            String[] keys = signedUrls.split("@");
            // A null client from h_2.ntClient also forces the fallback; "a@b@c@d" splits into four
            // parts, and any part after the third is ignored.
            if (c_2.getLC().contentEquals("CN") && keys.length >= 3 && client != null) {
                Request request = (new Request.Builder())
                    .get()
                    .url(keys[0])
                    .header("x-mj-token", keys[1])
                    .header("User-Agent", keys[2])
                    .build();
                Call call = client.newCall(request);
                // try-with-resources closes the response whichever branch runs; a non-200 code or
                // a missing body is logged with the code, and no time is kept.
                try (Response response = call.execute()) {
                    if (200 == response.code() && response.body() != null) {
                        String responseBody = response.body().string();
                        try {
                            AdConfig config = ConfigLoader.parse(responseBody);
                            h_2.keepNetTime(h_2.getInstance(), config.getTimestamp());
                            LogUtil.logDebug("get net time success!");
                        } catch (Exception e) {
                            LogUtil.logDebug("get net time failed! parse fail:" + e.getMessage());
                        }
                    } else {
                        LogUtil.logDebug("get net time failed! code:" + response.code());
                    }
                } catch (Exception e) {
                    LogUtil.logDebug("get net time failed!");
                }
            } else {
                URL targetUrl = new URL(fallbackUrl);
                connection = (HttpURLConnection) targetUrl.openConnection();
                connection.connect();
                // getDate returns 0 when the response has no Date header, and that 0 is still
                // kept. Only this path calls netTimeKnown.
                h_2.keepNetTime(h_2.getInstance(), connection.getDate());
                h_2.netTimeKnown(h_2.getInstance());
                LogUtil.logDebug("get net time success!");
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.logDebug("get net time failed!");
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
