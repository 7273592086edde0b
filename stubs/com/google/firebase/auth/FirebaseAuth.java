// Stand-in for Firebase Auth on the local server (see com.google.firebase.LocalFirebase): one
// anonymous user, kept in auth/uid.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.LocalFirebase;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.UUID;

public class FirebaseAuth {
    private static final FirebaseAuth instance = new FirebaseAuth();
    private FirebaseUser current;

    public static FirebaseAuth getInstance() {
        return instance;
    }

    public synchronized FirebaseUser getCurrentUser() {
        return current;
    }

    /** Signs in anonymously: the server's user, created on first use. */
    public Task<AuthResult> signInAnonymously() {
        // Unlike Firebase, which signs in in the background, the work runs on the calling thread
        // and the returned task is already complete.
        return LocalFirebase.run(new TaskCompletionSource<>(), () -> {
            File file = new File(LocalFirebase.root(), "auth/uid");
            if (!file.isFile()) {
                file.getParentFile().mkdirs();
                Files.write(file.toPath(), UUID.randomUUID().toString().getBytes(StandardCharsets.UTF_8));
            }
            FirebaseUser user = new FirebaseUser(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).trim());
            synchronized (this) {
                current = user;
            }
            return new AuthResult(user);
        });
    }
}
