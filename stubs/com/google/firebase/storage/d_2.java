// Stand-in for Firebase Storage's file download task, under the name the SDK uses (see
// com.google.firebase.LocalFirebase); a_2 is its snapshot.
package com.google.firebase.storage;

import com.google.android.gms.tasks.Task;

public class d_2 extends Task<d_2.a_2> {
    public static class a_2 {
    }
}
