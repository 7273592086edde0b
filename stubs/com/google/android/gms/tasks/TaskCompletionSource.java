// Stand-in for Google Play services Tasks (com.google.android.gms.tasks): served only as an
// Android archive. The producer's side of a Task.
package com.google.android.gms.tasks;

public class TaskCompletionSource<T> {
    private final Task<T> task;

    public TaskCompletionSource() {
        this(new Task<T>() { });
    }

    /** For tasks of a subclass type. */
    public TaskCompletionSource(Task<T> task) {
        // Play services has no constructor taking a Task; its second constructor takes a
        // CancellationToken.
        this.task = task;
    }

    public Task<T> getTask() {
        return task;
    }

    public void setResult(T result) {
        task.finish(result, null, false);
    }

    public void setException(Exception e) {
        task.finish(null, e, false);
    }

    public void setCanceled() {
        task.finish(null, null, true);
    }
}
