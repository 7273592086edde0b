/*
 * Completion callback that records the task result on owner. Only when lastTaskSucceeded then
 * holds does it call f_2.sendUserId with mode, owner, token and f_2.userId(owner).
 */
package app.telsalia;

import com.facebook.m.t.s.f_2;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

public final class TaskIdCompleteListener implements OnCompleteListener {
    public final f_2 owner;
    public final String token;
    public final int mode;

    public TaskIdCompleteListener(f_2 owner, String token, int mode) {
        this.owner = owner;
        this.token = token;
        this.mode = mode;
    }

    @Override
    public final void onComplete(Task task) {
        TaskResultRecorder.recordResult(task, this.owner);
        if (f_2.lastTaskSucceeded(this.owner)) {
            // The user id is read when the task completes, not captured when the listener was
            // built.
            f_2.sendUserId(mode, owner, token, f_2.userId(owner));
        }
    }
}
