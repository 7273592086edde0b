/*
 * Completion callback that records the result and, on success, calls the five-argument linkUser
 * with true. On failure it starts signInAnonymously on f_2.auth(owner) and attaches a nested
 * listener that repeats the same record-then-check step.
 */
package app.telsalia;

import com.facebook.m.t.s.f_2;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

/**
 * If the first check fails, one more anonymous sign-in is tried; a second failure is dropped
 * silently.
 */
public final class VerifyCompleteListener implements OnCompleteListener {
    public final f_2 owner;
    public final String appId;
    public final String userId;
    public final String token;

    public VerifyCompleteListener(f_2 owner, String appId, String userId, String token) {
        this.owner = owner;
        this.appId = appId;
        this.userId = userId;
        this.token = token;
    }

    @Override
    public final void onComplete(Task task) {
        TaskResultRecorder.recordResult(task, owner);
        if (f_2.lastTaskSucceeded(owner)) {
            f_2.linkUser(owner, appId, userId, token, true);
        } else {
            Task task2 = f_2.auth(owner).signInAnonymously();
            task2.addOnCompleteListener(new OnCompleteListener() {
                @Override
                public final void onComplete(Task task) {
                    // The nested listener records into the same owner, so lastTaskSucceeded now
                    // reflects the sign-in task; it has no else branch and starts no further
                    // retry.
                    TaskResultRecorder.recordResult(task, owner);
                    if (f_2.lastTaskSucceeded(owner)) {
                        f_2.linkUser(owner, appId, userId, token, true);
                    }
                }
            });
        }
    }
}
