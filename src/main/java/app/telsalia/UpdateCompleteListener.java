/*
 * Completion callback that only records the task result on owner through
 * TaskResultRecorder.recordResult, with no follow-up on success or failure.
 */
package app.telsalia;

import com.facebook.m.t.s.f_2;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

public final class UpdateCompleteListener implements OnCompleteListener {
    public final f_2 owner;

    public UpdateCompleteListener(f_2 owner) {
        this.owner = owner;
    }

    @Override
    public final void onComplete(Task task) {
        TaskResultRecorder.recordResult(task, owner);
    }
}
