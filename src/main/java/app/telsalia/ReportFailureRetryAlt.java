/*
 * Each failure below attempt 5 posts reporter.fetchConfig with attempt + 1 and the same name and
 * data, 10 s later. After attempt 5 nothing is scheduled and nothing is reported, unlike
 * ReportFailureRetry.
 */
package app.telsalia;

import com.facebook.m.t.s.f_2;
import com.google.android.gms.tasks.OnFailureListener;

import sdk.core.ThreadUtils;

/**
 * Retries through reporter.fetchConfig every 10 s up to attempt 5, then drops the event without
 * reporting.
 */
public final class ReportFailureRetryAlt implements OnFailureListener {
    public final f_2 reporter;
    public final int attempt;
    public final String eventName;
    public final String eventData;

    public ReportFailureRetryAlt(int attempt, f_2 reporter, String name, String data) {
        this.reporter = reporter;
        this.attempt = attempt;
        this.eventName = name;
        this.eventData = data;
    }

    @Override
    public final void onFailure(Exception e) {
        // The exception is not inspected, so every kind of failure is retried the same way.
        if (attempt < 5) {
            ThreadUtils.instance.postOnLooperThread(() -> reporter.fetchConfig(attempt + 1, eventName, eventData), 10_000L);
        }
    }
}
