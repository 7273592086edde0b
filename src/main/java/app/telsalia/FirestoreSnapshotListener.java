/*
 * Turns a Firestore query result into one AdConfig and passes its string form to f_2.nRdFSeMjAct
 * with true. The snapshot is read in a task posted to the looper thread, and onSuccess only
 * forwards to handleSnapshot.
 */
package app.telsalia;

import config.AdConfig;

import com.facebook.m.t.s.f_2;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;

import java.util.Iterator;

import sdk.core.ThreadUtils;

public final class FirestoreSnapshotListener implements OnSuccessListener<QuerySnapshot> {
    public final String group;
    public final String name;

    public FirestoreSnapshotListener(String group, String name) {
        this.group = group;
        this.name = name;
    }

    public final void handleSnapshot(QuerySnapshot snapshot) {
        ThreadUtils.instance.postOnLooperThread(() -> {
            AdConfig c = new AdConfig();
            // Each document's data map is put together with its id, in the order the query
            // returned them.
            Iterator<QueryDocumentSnapshot> qs = snapshot.iterator();
            while (qs.hasNext()) {
                QueryDocumentSnapshot ds = qs.next();
                String data = ds.getId();
                c.put(ds.getData(), data);
            }
            // An empty result still makes this call, with the string of an empty AdConfig.
            // ReportFailureRetry makes the same call with false and "" after its last failed
            // attempt.
            f_2.nRdFSeMjAct(true, c.toString());
        }, 0L);
    }

    @Override
    public final void onSuccess(QuerySnapshot result) {
        handleSnapshot(result);
    }
}
