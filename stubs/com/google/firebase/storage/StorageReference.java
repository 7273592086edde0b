// Stand-in for Firebase Storage's StorageReference (see com.google.firebase.LocalFirebase).
package com.google.firebase.storage;

import android.net.Uri;

import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.LocalFirebase;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class StorageReference {
    private final String path;

    StorageReference(String path) {
        this.path = path;
    }

    public StorageReference child(String childPath) {
        // Slashes are joined as given, whereas Firebase Storage drops leading, trailing and
        // doubled ones.
        return new StorageReference(path.isEmpty() ? childPath : path + "/" + childPath);
    }

    private File file() {
        return new File(new File(LocalFirebase.root(), "storage"), path);
    }

    /** Downloads the file to destination. */
    public FileDownloadTask getFile(File destination) {
        FileDownloadTask task = new FileDownloadTask();
        // Unlike Firebase, the copy happens before getFile returns, so the task is already
        // complete.
        LocalFirebase.run(new TaskCompletionSource<>(task), () -> {
            if (!file().isFile()) {
                throw new FileNotFoundException("Object does not exist at location " + path);
            }
            Files.copy(file().toPath(), destination.toPath(), StandardCopyOption.REPLACE_EXISTING);
            return new FileDownloadTask.TaskSnapshot();
        });
        return task;
    }

    /** Uploads the file that uri names. */
    public UploadTask putFile(Uri uri) {
        UploadTask task = new UploadTask();
        LocalFirebase.run(new TaskCompletionSource<>(task), () -> {
            File target = file();
            target.getParentFile().mkdirs();
            Files.copy(new File(uri.getPath()).toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
            return new UploadTask.TaskSnapshot();
        });
        return task;
    }
}
