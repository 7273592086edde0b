/*
 * Completion callback that reads the user value for key. On success it reads right away. On
 * failure it signs in anonymously through f_2.auth(owner), records that sign-in's outcome, and
 * then either reads or reports status 0. The inner listener never signs in again, so there is at
 * most one retry.
 */
package app.telsalia;

import com.facebook.m.t.s.f_2;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

/**
 * Like ResultCompleteListener, it retries once after the anonymous sign-in.
 */
public final class ResultCompleteListener5 implements OnCompleteListener {
    public final String key;
    public final f_2 owner;

    public ResultCompleteListener5(f_2 owner, String key) {
        this.owner = owner;
        this.key = key;
    }

    @Override
    public void onComplete(Task task) {
        TaskResultRecorder.recordResult(task, owner);
        if (f_2.lastTaskSucceeded(owner)) {
            f_2.readUserValue(owner, key);
            return;
        }

        f_2.auth(owner).signInAnonymously().addOnCompleteListener(new OnCompleteListener() {
            @Override
            public void onComplete(Task task) {
                TaskResultRecorder.recordResult(task, owner);
                if (f_2.lastTaskSucceeded(owner)) {
                    f_2.readUserValue(owner, key);
                } else {
                    // The status code 0 is fixed and reached only when the sign-in retry also
                    // fails.
                    f_2.reportStatus(owner, 0);
                }
            }
        });
    }
}
