/*
 * Records the task outcome before branching. It has no anonymous sign-in retry.
 */
package app.telsalia;

import com.facebook.m.t.s.f_2;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

/**
 * On success passes key and value to saveUserValueAndReport; otherwise reports code 2 through
 * reportSaveStatus.
 */
public final class ResultCompleteListener8 implements OnCompleteListener {
    public final String key;
    public final f_2 owner;
    public final String value;

    public ResultCompleteListener8(f_2 owner, String key, String value) {
        this.owner = owner;
        this.key = key;
        this.value = value;
    }

    @Override
    public void onComplete(Task task) {
        TaskResultRecorder.recordResult(task, owner);
        if (f_2.lastTaskSucceeded(owner)) {
            f_2.saveUserValueAndReport(owner, key, value);
        } else {
            // The status code 2 is fixed for every failure that reaches this listener.
            f_2.reportSaveStatus(owner, 2);
        }
    }
}
