/*
 * The query's documents are read in a task on the looper thread, and ids are matched exactly. A
 * bundle_android document goes to f_2.sFisLB and a cfg_android document to f_2.sFisLGC, each as
 * JSON text. After the loop, f_2.fisLUUI is called once whatever was found.
 */
package app.telsalia;

import com.facebook.m.t.s.f_2;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;

import java.util.Map;

import org.json.JSONObject;

import sdk.core.ThreadUtils;

/**
 * Hands the bundle_android and cfg_android documents of a query result to f_2.
 */
public final class RemoteConfigSnapshotListener implements OnSuccessListener<QuerySnapshot> {
    @Override
    public final void onSuccess(QuerySnapshot result) {
        dispatchConfig(result);
    }

    public static void dispatchConfig(final QuerySnapshot qs) {
        // A null result is ignored completely, so fisLUUI is not called either.
        if (qs != null) {
            ThreadUtils.instance.postOnLooperThread(() -> {
                // Documents with other ids are skipped; a matching id seen twice calls its handler
                // again, in document order.
                for (DocumentSnapshot ds : qs.getDocuments()) {
                    if (ds.getId().contentEquals("bundle_android")) {
                        Map data = ds.getData();
                        // A document without data sends "" rather than "{}", so the receiver can
                        // tell a missing map apart from an empty one.
                        if (data != null) {
                            f_2.sFisLB((new JSONObject(data)).toString());
                        } else {
                            f_2.sFisLB("");
                        }
                    } else if (ds.getId().contentEquals("cfg_android")) {
                        Map data = ds.getData();
                        if (data != null) {
                            f_2.sFisLGC((new JSONObject(data)).toString());
                        } else {
                            f_2.sFisLGC("");
                        }
                    }
                }
                // An empty query still reaches this call with no handler called before it.
                f_2.fisLUUI();
            }, 0L);
        }
    }
}
