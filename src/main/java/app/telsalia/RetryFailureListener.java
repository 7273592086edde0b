/*
 * Retries a failed fetch while attempt is below 5, posting owner.fetchDocument with attempt + 1
 * after ten seconds. From 5 on, it instead posts a single report that carries the exception
 * message.
 */
package app.telsalia;

import com.facebook.m.t.s.f_2;
import com.google.android.gms.tasks.OnFailureListener;

import sdk.core.ThreadUtils;

public final class RetryFailureListener implements OnFailureListener {
    public final f_2 owner;
    public final int attempt;
    public final String collection;
    public final String documentId;

    public RetryFailureListener(int attempt, f_2 owner, String collection, String documentId) {
        this.owner = owner;
        this.attempt = attempt;
        this.collection = collection;
        this.documentId = documentId;
    }

    private void retry(String collection, String documentId, int attempt) {
        owner.fetchDocument(attempt + 1, collection, documentId);
    }

    @Override
    public final void onFailure(Exception e) {
        // With attempt 4 the retry carries 5, so a failure of that fetch ends retrying, and the
        // report is posted with no delay.
        if (attempt < 5) {
            ThreadUtils.instance.postOnLooperThread(() -> retry(collection, documentId, attempt), 10000L);
        } else {
            ThreadUtils.instance.postOnLooperThread(() -> {
                f_2.nRdFSeMjCon("", "fail with:" + e.getMessage(), 0);
            }, 0L);
        }
    }
}
