// Stand-in for a Firestore query on the local server (see com.google.firebase.LocalFirebase):
// the documents of one collection folder, optionally those whose field equals a value.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.LocalFirebase;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class Query {
    final String path;
    private final String field;
    private final Object value;

    Query(String path, String field, Object value) {
        this.path = path;
        this.field = field;
        this.value = value;
    }

    /**
     * Each call replaces the earlier filter instead of adding to it as Firestore does.
     */
    public Query whereEqualTo(String field, Object value) {
        return new Query(path, field, value);
    }

    public Task<QuerySnapshot> get() {
        return LocalFirebase.run(new TaskCompletionSource<>(), () -> {
            List<QueryDocumentSnapshot> docs = new ArrayList<>();
            File[] files = FirebaseFirestore.folder(path).listFiles((dir, name) -> name.endsWith(".json"));
            if (files != null) {
                Arrays.sort(files);
                for (File f : files) {
                    Map<String, Object> data = FirebaseFirestore.read(f);
                    // Values match by their string forms, so 1 equals "1", unlike Firestore's
                    // typed comparison.
                    if (field == null || (data != null && String.valueOf(value).equals(String.valueOf(data.get(field))))) {
                        docs.add(new QueryDocumentSnapshot(f.getName().substring(0, f.getName().length() - 5), data));
                    }
                }
            }
            return new QuerySnapshot(docs);
        });
    }
}
