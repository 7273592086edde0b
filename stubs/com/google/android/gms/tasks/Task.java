// Stand-in for Google Play services Tasks (com.google.android.gms.tasks): served only as an
// Android archive. A task completes once; its listeners run on the main looper, also when added
// after completion.
package com.google.android.gms.tasks;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public abstract class Task<T> {
    private final List<Runnable> pending = new ArrayList<>();
    private boolean complete;
    private boolean canceled;
    private T result;
    private Exception exception;

    public synchronized boolean isComplete() {
        return complete;
    }

    public synchronized boolean isSuccessful() {
        return complete && !canceled && exception == null;
    }

    public synchronized boolean isCanceled() {
        return canceled;
    }

    /**
     * A failed task throws IllegalStateException wrapping its exception, and an unfinished or
     * cancelled one returns its result, null while unfinished, unlike the library, which throws
     * RuntimeExecutionException, IllegalStateException or CancellationException.
     */
    public synchronized T getResult() {
        if (exception != null) {
            throw new IllegalStateException(exception);
        }
        return result;
    }

    /** The result, or the task's exception when it is of type type. */
    public synchronized <X extends Throwable> T getResult(Class<X> type) throws X {
        if (type.isInstance(exception)) {
            throw type.cast(exception);
        }
        return getResult();
    }

    public synchronized Exception getException() {
        return exception;
    }

    public Task<T> addOnCompleteListener(OnCompleteListener<T> listener) {
        return whenDone(() -> listener.onComplete(this));
    }

    public Task<T> addOnSuccessListener(OnSuccessListener<? super T> listener) {
        return whenDone(() -> {
            if (isSuccessful()) {
                listener.onSuccess(result);
            }
        });
    }

    public Task<T> addOnFailureListener(OnFailureListener listener) {
        return whenDone(() -> {
            if (exception != null) {
                listener.onFailure(exception);
            }
        });
    }

    public Task<T> addOnCanceledListener(OnCanceledListener listener) {
        return whenDone(() -> {
            if (canceled) {
                listener.onCanceled();
            }
        });
    }

    /**
     * The activity is ignored here, so the listener stays after the activity stops, unlike the
     * library, which removes it then.
     */
    public Task<T> addOnCompleteListener(android.app.Activity activity, OnCompleteListener<T> listener) {
        return addOnCompleteListener(listener);
    }

    public Task<T> addOnSuccessListener(android.app.Activity activity, OnSuccessListener<? super T> listener) {
        return addOnSuccessListener(listener);
    }

    public Task<T> addOnFailureListener(android.app.Activity activity, OnFailureListener listener) {
        return addOnFailureListener(listener);
    }

    public Task<T> addOnCanceledListener(android.app.Activity activity, OnCanceledListener listener) {
        return addOnCanceledListener(listener);
    }

    private Task<T> whenDone(Runnable r) {
        synchronized (this) {
            if (!complete) {
                pending.add(r);
                return this;
            }
        }
        new Handler(Looper.getMainLooper()).post(r);
        return this;
    }

    /** Completes the task once; later calls are ignored. */
    protected void finish(T result, Exception exception, boolean canceled) {
        List<Runnable> run;
        synchronized (this) {
            if (complete) {
                return;
            }
            complete = true;
            this.result = result;
            this.exception = exception;
            this.canceled = canceled;
            run = new ArrayList<>(pending);
            pending.clear();
        }
        Handler main = new Handler(Looper.getMainLooper());
        for (Runnable r : run) {
            main.post(r);
        }
    }
}
