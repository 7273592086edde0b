// Stand-in for Firebase Storage's UploadTask (see com.google.firebase.LocalFirebase).
package com.google.firebase.storage;

import com.google.android.gms.tasks.Task;

public class UploadTask extends Task<UploadTask.TaskSnapshot> {
    public static class TaskSnapshot {
    }
}
