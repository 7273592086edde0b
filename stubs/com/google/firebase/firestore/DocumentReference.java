// Stand-in for Firestore's DocumentReference (see com.google.firebase.LocalFirebase): one JSON
// file firestore/<collection>/<id>.json.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.LocalFirebase;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

public class DocumentReference {
    private final String collection;
    private final String id;

    DocumentReference(String collection, String id) {
        this.collection = collection;
        this.id = id;
    }

    private File file() {
        return new File(FirebaseFirestore.folder(collection), id + ".json");
    }

    public Task<DocumentSnapshot> get() {
        return LocalFirebase.run(new TaskCompletionSource<>(), () -> new DocumentSnapshot(id, FirebaseFirestore.read(file())));
    }

    /** Writes the fields; with merge the document's other fields stay. */
    public Task<Void> set(Map<String, Object> data, SetOptions options) {
        // With merge only top-level fields are kept; a nested map in data replaces the stored one
        // whole, whereas Firestore merges nested fields.
        return LocalFirebase.run(new TaskCompletionSource<>(), () -> {
            synchronized (FirebaseFirestore.class) {
                Map<String, Object> all = new LinkedHashMap<>();
                Map<String, Object> old = options == null ? null : FirebaseFirestore.read(file());
                if (old != null) {
                    all.putAll(old);
                }
                all.putAll(data);
                FirebaseFirestore.write(file(), all);
            }
            return null;
        });
    }
}
