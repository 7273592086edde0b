/*
 * Completion callback that passes the result through TaskResultRecorder.recordResult and then
 * checks f_2.lastTaskSucceeded on the same owner, so the branch depends on owner state rather than
 * on task directly.
 */
package app.telsalia;

import com.facebook.m.t.s.f_2;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

/**
 * The result is recorded before branching; on success the ids and token are forwarded, otherwise
 * linkFailed(owner) runs.
 */
public final class RequestCompleteListener implements OnCompleteListener {
    public final f_2 owner;
    public final String appId;
    public final String userId;
    public final String token;

    public RequestCompleteListener(f_2 owner, String appId, String userId, String token) {
        this.owner = owner;
        this.appId = appId;
        this.userId = userId;
        this.token = token;
    }

    @Override
    public final void onComplete(Task task) {
        TaskResultRecorder.recordResult(task, owner);
        if (f_2.lastTaskSucceeded(owner)) {
            // Uses the four-argument linkUser, without the true flag that
            // ConditionalCompleteListener passes.
            f_2.linkUser(owner, appId, userId, token);
        } else {
            f_2.linkFailed(owner);
        }
    }
}
