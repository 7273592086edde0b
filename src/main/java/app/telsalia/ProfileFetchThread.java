/*
 * Runs a blocking HTTP download off the caller's thread and leaves the outcome in fields of owner
 * rather than returning it. Bytes are gathered in 1024-byte reads into memory and decoded as UTF-8
 * only once the stream ends, so a multi-byte character split across two reads still decodes whole.
 */
package app.telsalia;

import com.facebook.m.t.s.f_2;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;

/**
 * Downloads url as UTF-8 text into owner.profileText and stamps profileTime; on failure it sets
 * profileFailed to true instead.
 */
public final class ProfileFetchThread extends Thread {
    public final f_2 owner;
    public final String url;

    public ProfileFetchThread(f_2 owner, String url) {
        this.owner = owner;
        this.url = url;
    }

    @Override
    public final void run() {
        setName("MJGFbDB");
        ByteArrayOutputStream stream = null;
        HttpURLConnection connection = null;

        try {
            URL url = new URL(this.url);
            connection = (HttpURLConnection) url.openConnection();
            stream = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];

            int bytesRead;
            while ((bytesRead = connection.getInputStream().read(buffer)) != -1) {
                stream.write(buffer, 0, bytesRead);
            }

            // profileText is assigned before profileTime; on failure neither is touched, so both
            // keep earlier values while profileFailed becomes TRUE.
            owner.profileText = stream.toString("UTF-8");
            owner.profileTime = new Date();
        } catch (Exception e) {
            owner.profileFailed = Boolean.TRUE;
            e.printStackTrace();
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // Closing the buffer and disconnecting run on both success and failure.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
