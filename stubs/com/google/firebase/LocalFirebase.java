// Stand-in for the Firebase servers: a local server backed by a folder on this machine, named by
// the system property "firebase.local.dir" (default: <tmp>/firebase-local). The folder holds
// auth/uid, firestore/<collection>/<id>.json and storage/<path>. While the folder is missing the
// server is unavailable and every call fails.
package com.google.firebase;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.Callable;

public final class LocalFirebase {
    public static File root() {
        return new File(System.getProperty("firebase.local.dir", new File(System.getProperty("java.io.tmpdir"), "firebase-local").getPath()));
    }

    /** Runs call against the local server and completes source with its result or failure. */
    public static <T> Task<T> run(TaskCompletionSource<T> source, Callable<T> call) {
        try {
            if (!root().isDirectory()) {
                throw new IOException("UNAVAILABLE: local Firebase folder " + root() + " is missing");
            }
            // The task completes before run returns, whereas Firebase tasks complete later, off
            // the calling thread.
            source.setResult(call.call());
        } catch (Exception e) {
            source.setException(e);
        }
        return source.getTask();
    }
}
