// Stand-in for Firestore's CollectionReference (see com.google.firebase.LocalFirebase).
package com.google.firebase.firestore;

public class CollectionReference extends Query {
    CollectionReference(String path) {
        super(path, null, null);
    }

    /**
     * The id is not validated as a Firestore path; it only names a file.
     */
    public DocumentReference document(String id) {
        return new DocumentReference(path, id);
    }
}
