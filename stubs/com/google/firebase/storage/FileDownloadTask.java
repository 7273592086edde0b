// Stand-in for Firebase Storage's file download task (see com.google.firebase.LocalFirebase).
package com.google.firebase.storage;

import com.google.android.gms.tasks.Task;

public class FileDownloadTask extends Task<FileDownloadTask.TaskSnapshot> {
    public static class TaskSnapshot {
    }
}
