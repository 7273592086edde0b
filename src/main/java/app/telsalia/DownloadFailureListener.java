package app.telsalia;

import com.cfqy.sdk.utils.LogUtil;
import com.facebook.m.t.s.f_2;
import com.google.android.gms.tasks.OnFailureListener;

/**
 * On a download failure, logs the error and reports through f_2.gameFileFailed(0).
 */
public final class DownloadFailureListener implements OnFailureListener {
    public final f_2 owner;

    public DownloadFailureListener(f_2 owner) {
        this.owner = owner;
    }

    @Override
    public void onFailure(Exception e) {
        e.printStackTrace();
        LogUtil.logError("downloadGameFile failed");
        f_2.gameFileFailed(0);
    }
}
