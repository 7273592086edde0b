/*
 * Each failure below attempt 5 posts reporter.writeUserValue with attempt + 1 and the same name
 * and data to the looper thread 10 s later. Starting from attempt 1, this allows at most four
 * retries.
 */
package app.telsalia;

import com.facebook.m.t.s.f_2;
import com.google.android.gms.tasks.OnFailureListener;

import sdk.core.ThreadUtils;

/**
 * Retries through reporter.writeUserValue every 10 s up to attempt 5, then stops without reporting.
 */
public final class ReportFailureRetryLow implements OnFailureListener {
    public final f_2 reporter;
    public final int attempt;
    public final String eventName;
    public final String eventData;

    public ReportFailureRetryLow(int attempt, f_2 reporter, String name, String data) {
        this.reporter = reporter;
        this.attempt = attempt;
        this.eventName = name;
        this.eventData = data;
    }

    @Override
    public final void onFailure(Exception e) {
        // At 5 or more nothing is posted and the failure is dropped; the exception itself is never
        // read.
        if (attempt < 5) {
            ThreadUtils.instance.postOnLooperThread(() -> reporter.writeUserValue(attempt + 1, eventName, eventData), 10_000L);
        }
    }
}
