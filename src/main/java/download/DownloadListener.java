package download;

/** Told where a download went and whether it succeeded. */
public interface DownloadListener {
    void onFinished(String path, boolean success);
}
