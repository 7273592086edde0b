/*
 * Finishes a config download on the looper thread: renames aaa.dat.tmp to aaa.dat, stores the
 * parsed version under aaa_ver, then calls AaaFileSync.downloadFile.
 */
package app.telsalia;

import download.DownloadListener;

import sdk.core.FileUtil;
import sdk.core.KeyValueStore;
import sdk.core.ThreadUtils;

public final class ConfigDownloadListener implements DownloadListener {
    public final ConfigDownloadCallback callback;
    public final int parsedVersion;

    public ConfigDownloadListener(ConfigDownloadCallback callback, int version) {
        this.callback = callback;
        this.parsedVersion = version;
    }

    @Override
    public final void onFinished(String path, boolean success) {
        ThreadUtils.instance.postOnLooperThread(() -> {
            // The version is saved only after a successful rename, so a failed download or rename
            // keeps the old aaa_ver and a later check can try again.
            if (success && FileUtil.renameFile("aaa.dat.tmp", "aaa.dat")) {
                KeyValueStore.getInstance().putInteger("firebase_storage", "aaa_ver", parsedVersion);
                AaaFileSync.downloadFile();
            }
        }, 0L);
    }
}
