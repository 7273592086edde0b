// Stand-in for Firestore's QueryDocumentSnapshot (see com.google.firebase.LocalFirebase).
package com.google.firebase.firestore;

import java.util.Map;

public class QueryDocumentSnapshot extends DocumentSnapshot {
    QueryDocumentSnapshot(String id, Map<String, Object> data) {
        // data may be null here; Firestore's QueryDocumentSnapshot.getData never returns null.
        super(id, data);
    }
}
