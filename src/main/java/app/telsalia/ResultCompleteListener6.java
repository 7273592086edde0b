/*
 * Records the task outcome, then calls saveRecord with key, value, extra and true on success, or
 * recordFailed on failure. It has no sign-in retry.
 */
package app.telsalia;

import com.facebook.m.t.s.f_2;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

public final class ResultCompleteListener6 implements OnCompleteListener {
    public final String extra;
    public final String key;
    public final f_2 owner;
    public final String value;

    public ResultCompleteListener6(f_2 owner, String key, String value, String extra) {
        this.owner = owner;
        this.key = key;
        this.value = value;
        this.extra = extra;
    }

    @Override
    public void onComplete(Task task) {
        TaskResultRecorder.recordResult(task, owner);
        if (f_2.lastTaskSucceeded(owner)) {
            f_2.saveRecord(owner, key, value, this.extra, true);
        } else {
            f_2.recordFailed(owner);
        }
    }
}
