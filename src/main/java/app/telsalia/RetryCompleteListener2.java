package app.telsalia;

import com.facebook.m.t.s.f_2;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

/**
 * Same pattern as the other completion listeners but without a token; success calls linkUser with
 * the ids.
 */
public final class RetryCompleteListener2 implements OnCompleteListener {
    public final f_2 owner;
    public final String appId;
    public final String userId;

    public RetryCompleteListener2(f_2 owner, String appId, String userId) {
        this.owner = owner;
        this.appId = appId;
        this.userId = userId;
    }

    @Override
    public final void onComplete(Task task) {
        TaskResultRecorder.recordResult(task, owner);
        if (f_2.lastTaskSucceeded(owner)) {
            f_2.linkUser(owner, appId, userId);
        } else {
            f_2.reportFailure(owner);
        }
    }
}
