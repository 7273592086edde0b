/*
 * Failure callback that ignores the exception, so failures pass silently.
 */
package app.telsalia;

import com.google.android.gms.tasks.OnFailureListener;

public final class NoopFailureListener implements OnFailureListener {
    @Override
    public void onFailure(Exception e) {
    }
}
