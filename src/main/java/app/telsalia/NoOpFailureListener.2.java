package app.telsalia;

import com.google.android.gms.tasks.OnFailureListener;

/**
 * Failure listener that deliberately ignores the error.
 */
public final class NoOpFailureListener implements OnFailureListener {
    @Override
    public final void onFailure(Exception e) {
    }
}
