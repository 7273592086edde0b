/*
 * The outcome is stored in owner through TaskResultRecorder before f_2.lastTaskSucceeded chooses
 * the branch. Unlike ResultCompleteListener5 and 7, a failure leads to no anonymous sign-in retry.
 */
package app.telsalia;

import com.facebook.m.t.s.f_2;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

/**
 * On success forwards name, path and extra with true; otherwise falls back to f_2.recordFailed.
 */
public final class ResultCompleteListener2 implements OnCompleteListener {
    public final String extra;
    public final String name;
    public final f_2 owner;
    public final String path;

    public ResultCompleteListener2(f_2 owner, String name, String path, String extra) {
        this.owner = owner;
        this.name = name;
        this.path = path;
        this.extra = extra;
    }

    @Override
    public void onComplete(Task task) {
        TaskResultRecorder.recordResult(task, owner);
        if (f_2.lastTaskSucceeded(owner)) {
            // The final argument is always true on this path.
            f_2.saveRecord(owner, name, path, extra, true);
        } else {
            f_2.recordFailed(owner);
        }
    }
}
