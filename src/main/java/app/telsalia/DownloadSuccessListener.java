/*
 * Success callback for a Firebase Storage download. It stores the size it was constructed with
 * into owner.gameFileSize, then calls f_2.gameFileDownloaded().
 */
package app.telsalia;

import com.cfqy.sdk.utils.LogUtil;
import com.facebook.m.t.s.f_2;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.storage.FileDownloadTask;

public final class DownloadSuccessListener implements OnSuccessListener<FileDownloadTask.TaskSnapshot> {
    public final f_2 owner;
    public final long size;

    public DownloadSuccessListener(f_2 owner, long size) {
        this.owner = owner;
        this.size = size;
    }

    @Override
    public void onSuccess(FileDownloadTask.TaskSnapshot snapshot) {
        LogUtil.logDebug("downloadGameFile success");
        // The field is written before the call, so it already holds the new size while
        // gameFileDownloaded runs.
        owner.gameFileSize = size;
        f_2.gameFileDownloaded();
    }
}
