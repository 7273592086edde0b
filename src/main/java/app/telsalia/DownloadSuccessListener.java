package app.telsalia;

import com.cfqy.sdk.utils.LogUtil;
import com.facebook.m.t.s.f_2;
import com.google.android.gms.tasks.OnSuccessListener;

/**
 * Stores the expected size on the owner before notifying it.
 */
public final class DownloadSuccessListener implements OnSuccessListener {
    public final f_2 owner;
    public final long size;

    public DownloadSuccessListener(f_2 owner, long size) {
        this.owner = owner;
        this.size = size;
    }

    @Override
    public void onSuccess(Object obj) {
        // This cast is unchecked at compile time, so a snapshot of another type throws
        // ClassCastException here.
        com.google.firebase.storage.d_2.a_2 snapshot = (com.google.firebase.storage.d_2.a_2) obj;
        LogUtil.logDebug("downloadGameFile success");
        f_2 target = owner;
        target.OooOOo0 = this.size;
        f_2.OooO00o();
    }
}
