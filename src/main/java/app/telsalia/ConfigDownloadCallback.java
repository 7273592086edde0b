/*
 * Checks a config result against the locally stored version and, when the remote "ver" is newer,
 * starts downloading aaa.dat. The work runs as a task posted with no delay to the looper thread.
 * The remote version is handed to ConfigDownloadListener, which finishes the update after the
 * download.
 */
package app.telsalia;

import config.AdConfig;

import com.cfqy.sdk.base.MJSDK;

import text.PathJoiner;

import util.LogBuilder;

import com.facebook.m.t.s.c_2;
import com.facebook.m.t.s.f_2;

import download.FileDownloadCallback;

import sdk.core.KeyValueStore;
import sdk.core.ThreadUtils;

public final class ConfigDownloadCallback implements FileDownloadCallback {
    public final AaaFileSync owner;

    public ConfigDownloadCallback(AaaFileSync owner) {
        this.owner = owner;
    }

    @Override
    public final void onResult(boolean success, AdConfig config) {
        ThreadUtils.instance.postOnLooperThread(() -> {
            if (success) {
                // A missing aaa_ver reads as 0, so on first run any positive remote version starts
                // a download.
                int currentVersion = KeyValueStore.getInstance().getInteger("firebase_storage", "aaa_ver", 0);
                if (config != null) {
                    // A "ver" value that is not a decimal integer makes parseInt throw inside the
                    // posted task, and no download starts.
                    int remoteVersion = Integer.parseInt(config.get("ver"));
                    // Equal or lower versions do nothing; stored 3 and remote 3 skip the download.
                    if (remoteVersion > currentVersion) {
                        String cn = "android";
                        // Any positive getIsAmaP result selects the amazon folder; zero or a
                        // negative value keeps android.
                        if (MJSDK.getIsAmaP() > 0) {
                            cn = "amazon";
                        }
                        // If c_2.gPN() returns a.b.c, the folder part becomes aaa/a_b_c__android,
                        // which is then joined with "/" and aaa.dat.
                        String configPath = PathJoiner.join(LogBuilder.start("aaa/").append(c_2.gPN().replace('.', '_')).append("__").append(cn), "/", "aaa.dat");
                        // The download goes to a .tmp file, so aaa.dat is replaced only when the
                        // listener renames it after success.
                        String localPath = f_2.fiStDdRtDy() + "aaa.dat.tmp";
                        f_2.getInstance().fiStDdFe(configPath, localPath, config.get("md5"), new ConfigDownloadListener(this, remoteVersion));
                    }
                }
            }
        }, 0L);
    }
}
