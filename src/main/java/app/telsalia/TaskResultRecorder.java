/*
 * Boxes task.isSuccessful() and passes it to f_2.recordTaskResult for owner.
 */
package app.telsalia;

import com.facebook.m.t.s.f_2;
import com.google.android.gms.tasks.Task;

public abstract class TaskResultRecorder {
    public static void recordResult(Task task, f_2 owner) {
        f_2.recordTaskResult(owner, Boolean.valueOf(task.isSuccessful()));
    }
}
