/*
 * Opens Google sign-in from the manager's activity. It reads the activity and the sign-in client
 * only when it runs, and does nothing if either is missing.
 */
package gamecenter;

import android.app.Activity;

import com.google.android.gms.auth.api.signin.GoogleSignInClient;

/** Opens the sign-in screen; its result comes back to onActivityResult as request 9001. */
public final class SignInRunnable implements Runnable {
    public final PlayGameManager manager;

    public SignInRunnable(PlayGameManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        // The activity is held weakly, so it may already be gone.
        Activity activity = PlayGameManager.getActivityRef(manager).get();
        GoogleSignInClient client = PlayGameManager.getSignInClient(manager);
        if (activity != null && client != null) {
            activity.startActivityForResult(client.getSignInIntent(), PlayGameManager.RC_SIGN_IN);
        }
    }
}
