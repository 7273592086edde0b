package app.telsalia;

import com.facebook.m.t.s.f_2;
import com.google.android.gms.tasks.OnFailureListener;

import sdk.core.ThreadUtils;

/**
 * Retries failed work: attempts below 5 are re-issued after 10 s with attempt+1, so attempts 0 to
 * 4 each retry once.
 */
public final class RetryFailureListener implements OnFailureListener {
    public final f_2 owner;
    public final int attempt;
    public final String cacheKey;
    public final String requestId;

    public RetryFailureListener(int attempt, f_2 owner, String cacheKey, String requestId) {
        this.owner = owner;
        this.attempt = attempt;
        this.cacheKey = cacheKey;
        this.requestId = requestId;
    }

    private void retry(String cacheKey, String requestId, int attempt) {
        f_2 owner = this.owner;
        owner.fetchDocument(attempt + 1, cacheKey, requestId);
    }

    @Override
    public final void onFailure(Exception e) {
        int retries = attempt;
        if (retries < 5) {
            String cacheKey = this.cacheKey;
            String requestId = this.requestId;
            ThreadUtils instance = ThreadUtils.instance;
            // The values are copied to locals so the lambda captures the state at failure time.
            instance.postOnLooperThread(() -> retry(cacheKey, requestId, retries), 10000L);
        } else {
            ThreadUtils instance = ThreadUtils.instance;
            instance.postOnLooperThread(() -> {
                // Once retries are exhausted, the failure message is reported on the looper thread
                // with no delay.
                f_2.nRdFSeMjCon("", "fail with:" + e.getMessage(), 0);
            }, 0L);
        }
    }
}
