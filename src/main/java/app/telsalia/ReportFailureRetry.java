/*
 * Attempt numbers come from the caller, and each failure below 5 schedules fetchDocuments with
 * attempt + 1 and the same name and data. When attempt 5 or later fails, f_2.nRdFSeMjAct receives
 * false and "" on the looper thread. FirestoreSnapshotListener makes that same call with true on
 * success.
 */
package app.telsalia;

import com.facebook.m.t.s.f_2;
import com.google.android.gms.tasks.OnFailureListener;

import sdk.core.ThreadUtils;

/**
 * Retries a failed report through reporter.fetchDocuments every 10 s and gives up after attempt 5.
 */
public final class ReportFailureRetry implements OnFailureListener {
    public final f_2 reporter;
    public final int attempt;
    public final String eventName;
    public final String eventData;

    public ReportFailureRetry(int attempt, f_2 reporter, String eventName, String eventData) {
        this.reporter = reporter;
        this.attempt = attempt;
        this.eventName = eventName;
        this.eventData = eventData;
    }

    @Override
    public final void onFailure(Exception e) {
        // A first failure that already carries 5 or more goes straight to the final report with no
        // retry.
        if (attempt < 5) {
            ThreadUtils.instance.postOnLooperThread(() -> reporter.fetchDocuments(attempt + 1, eventName, eventData), 10_000L);
        } else {
            ThreadUtils.instance.postOnLooperThread(() -> f_2.nRdFSeMjAct(false, ""), 0L);
        }
    }
}
