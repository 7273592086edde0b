/*
 * Serves network time from a local socket server and checks what h_2 and c_2 store from it. Each
 * connection is counted, the request is read once, and the reply is a fixed response carrying both
 * a Date header and the time in ms as the body. The tests point cfg_android's ntHosts at the
 * server, add ntToken for the token path, or close the server to force a failure.
 */
package app.telsalia;

import static com.cfqy.sdk.base.SdkTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.cfqy.sdk.base.MJSDK;
import com.cfqy.sdk.base.SdkTestSupport;
import com.facebook.m.t.s.c_2;
import com.facebook.m.t.s.h_2;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class NetTimeTest {
    private static final long SERVER_SECONDS = 1893456000L; // Tue, 01 Jan 2030 00:00:00 GMT
    private ServerSocket server;
    private final AtomicInteger hits = new AtomicInteger();

    @Before
    public void setUp() throws Exception {
        SdkTestSupport.reset();
        // Port 0 takes any free port on the loopback address, so each test gets its own server.
        server = new ServerSocket(0, 10, InetAddress.getLoopbackAddress());
        Thread t = new Thread(() -> {
            while (!server.isClosed()) {
                try (Socket s = server.accept()) {
                    hits.incrementAndGet();
                    s.getInputStream().read(new byte[4096]);
                    OutputStream out = s.getOutputStream();
                    // The Date header for the plain path, the time in ms as the body for the token path.
                    out.write(("HTTP/1.1 200 OK\r\nDate: Tue, 01 Jan 2030 00:00:00 GMT\r\n"
                            + "Content-Length: 13\r\nConnection: close\r\n\r\n" + SERVER_SECONDS + "000").getBytes(StandardCharsets.US_ASCII));
                    out.flush();
                } catch (Exception e) {
                    // closed
                }
            }
        });
        // A daemon thread, so a server thread blocked in accept cannot keep the JVM alive.
        t.setDaemon(true);
        t.start();
    }

    @After
    public void tearDown() throws Exception {
        // The token test changes the JVM-wide locale, so it is set back here.
        Locale.setDefault(Locale.US);
        server.close();
        SdkTestSupport.reset();
    }

    @Test
    public void startFetchesTheServerDateAndPollsOnlyWithTheCycle() throws Exception {
        Activity game = SdkTestSupport.gameActivity();
        String host = "http://127.0.0.1:" + server.getLocalPort() + "/";
        SdkTestSupport.putSettings(game, "cfg_android", "{\"ntHosts\":\"" + host + "\"}");
        MJSDK.init(game);

        // Both the net time and the first-run time hold seconds equal to the server's Date header.
        assertTrue(waitFor(3000, () -> h_2.getNtUTS() != 0L));
        assertEquals(SERVER_SECONDS, h_2.getNtUTS());
        assertTrue(waitFor(2000, () -> c_2.getFTS() != 0L));
        assertEquals(SERVER_SECONDS, c_2.getFTS());
        // The one-shot fetch and the loop's first fetch; the loop then waits for its 3-minute cycle.
        Thread.sleep(3000);
        // Two requests in 3 s: the one-shot fetch and the polling loop's first fetch.
        assertEquals(2, hits.get());
    }

    @Test
    public void tokenPathKeepsTheFirstRunTimeInSeconds() throws Exception {
        // The CHINA locale and ntToken send the fetch down the token path. There the 13-digit ms
        // body must still come out as seconds.
        Locale.setDefault(Locale.CHINA);
        Activity game = SdkTestSupport.gameActivity();
        String host = "http://127.0.0.1:" + server.getLocalPort() + "/";
        SdkTestSupport.putSettings(game, "cfg_android", "{\"ntHosts\":\"" + host + "\",\"ntToken\":\"" + host + "time@tok@ua\"}");
        MJSDK.init(game);
        assertTrue(waitFor(3000, () -> c_2.getFTS() != 0L));
        assertEquals(SERVER_SECONDS, c_2.getFTS());
        assertEquals(SERVER_SECONDS, h_2.getNtUTS());
    }

    @Test
    public void hostDownTakesTheFailureBranch() throws Exception {
        String host = "http://127.0.0.1:" + server.getLocalPort() + "/";
        server.close();
        // Calling run() on the test thread makes the failure visible as soon as it returns, with
        // no waiting. The time stays 0 and the failure is logged under MJSDK.
        new NetTimeThread(h_2.getInstance(), "", host).run();
        assertEquals(0L, h_2.getNtUTS());
        boolean failed = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MJSDK")) {
            failed |= item.msg.equals("get net time failed!");
        }
        assertTrue(failed);
    }
}
