// Stand-in for Google Play services sign-in and Play Games (games v1): a device that is signed out
// until a test's own call (PlayGamesDevice.signIn) signs a player in; boards and achievements are
// kept in memory.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.games.PlayGamesDevice;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

public class GoogleSignIn {
    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient();
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return PlayGamesDevice.player == null ? null : new GoogleSignInAccount();
    }

    /**
     * Scopes are ignored here; Play services checks that the account was granted each one.
     */
    public static boolean hasPermissions(GoogleSignInAccount account, Scope... scopes) {
        return account != null;
    }

    /** The sign-in screen's result: the device's player, or cancelled (12501) when none signed in. */
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        TaskCompletionSource<GoogleSignInAccount> source = new TaskCompletionSource<>();
        if (PlayGamesDevice.player != null) {
            source.setResult(new GoogleSignInAccount());
        } else {
            source.setException(new ApiException(data == null ? 4 : 12501, data == null ? "SIGN_IN_REQUIRED" : "SIGN_IN_CANCELLED"));
        }
        return source.getTask();
    }
}
