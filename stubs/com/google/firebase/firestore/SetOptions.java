// Stand-in for Firestore's SetOptions (see com.google.firebase.LocalFirebase).
package com.google.firebase.firestore;

public final class SetOptions {
    private SetOptions() {
    }

    public static SetOptions merge() {
        return new SetOptions();
    }
}
