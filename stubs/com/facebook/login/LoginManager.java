// Stand-in for the Facebook SDK's login manager: Facebook sign-in is a service that is not rebuilt.
// The device has no Facebook user, so a login answers cancel; only a test's own call puts a user on
// it (userToken).
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;

public class LoginManager {
    private static final LoginManager instance = new LoginManager();
    /** The access token of the device's Facebook user; null while there is none. */
    public static volatile String userToken;
    private FacebookCallback<LoginResult> callback;

    public static LoginManager getInstance() {
        return instance;
    }

    /**
     * Takes no CallbackManager here, unlike the Facebook SDK's registerCallback.
     */
    public void registerCallback(FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    /** Answers the registered callback on the main looper: the user's token, or cancel. */
    public void logIn(Activity activity) {
        FacebookCallback<LoginResult> target = callback;
        String token = userToken;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (token == null) {
                target.onCancel();
            } else {
                target.onSuccess(new LoginResult(new AccessToken(token)));
            }
        });
    }
}
