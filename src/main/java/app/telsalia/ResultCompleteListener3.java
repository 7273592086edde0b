/*
 * Completion callback for saving a key and value. The outcome is recorded before the branch. There
 * is no sign-in retry, and on failure the key is dropped and only the value is kept.
 */
package app.telsalia;

import com.facebook.m.t.s.f_2;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

/**
 * Records the result, then branches on f_2.lastTaskSucceeded: key and value on success, value alone
 * otherwise.
 */
public final class ResultCompleteListener3 implements OnCompleteListener {
    public final String key;
    public final f_2 owner;
    public final String value;

    public ResultCompleteListener3(f_2 owner, String key, String value) {
        this.owner = owner;
        this.key = key;
        this.value = value;
    }

    @Override
    public void onComplete(Task task) {
        TaskResultRecorder.recordResult(task, owner);
        if (f_2.lastTaskSucceeded(owner)) {
            f_2.saveUserValue(owner, key, value);
        } else {
            f_2.keepPendingValue(owner, value);
        }
    }
}
