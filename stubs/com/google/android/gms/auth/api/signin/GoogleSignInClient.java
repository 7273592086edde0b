// Stand-in for Google Play services sign-in and Play Games (games v1): a device that is signed out
// until a test's own call (PlayGamesDevice.signIn) signs a player in; boards and achievements are
// kept in memory.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.games.PlayGamesDevice;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

public class GoogleSignInClient {
    /** Succeeds only while a player is signed in on the device. */
    public Task<GoogleSignInAccount> silentSignIn() {
        return GoogleSignIn.getSignedInAccountFromIntent(null);
    }

    /** The sign-in screen; its result goes back to the caller's onActivityResult. */
    public Intent getSignInIntent() {
        return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN");
    }

    /** Signs the device's player out. */
    public Task<Void> signOut() {
        PlayGamesDevice.signOut();
        TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        source.setResult(null);
        return source.getTask();
    }
}
