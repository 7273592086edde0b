package download;

import config.AdConfig;

/** Receives a downloaded descriptor: success and its JSON. */
public interface FileDownloadCallback {
    void onResult(boolean success, AdConfig config);
}
