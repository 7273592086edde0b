// Stand-in for the Facebook SDK's share dialog (see com.facebook.login.LoginManager). With no
// Facebook user on the device a share answers cancel; with one it succeeds, unless a test's own
// call makes it fail (error).
package com.facebook.share.widget;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.FacebookException;
import com.facebook.FacebookCallback;
import com.facebook.login.LoginManager;
import com.facebook.share.Sharer;

public class ShareDialog {
    /** The message that shares fail with; null while they succeed. */
    public static volatile String error;
    private FacebookCallback<Sharer.Result> callback;

    public ShareDialog(Activity activity) {
    }

    public void registerCallback(FacebookCallback<Sharer.Result> callback) {
        this.callback = callback;
    }

    /** Shares the link url and answers the registered callback on the main looper. */
    public void show(String url) {
        // The argument here is a URL string; the Facebook SDK's show takes ShareContent, such as
        // ShareLinkContent.
        FacebookCallback<Sharer.Result> target = callback;
        boolean user = LoginManager.userToken != null;
        String failure = error;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!user) {
                target.onCancel();
            } else if (failure != null) {
                target.onError(new FacebookException(failure));
            } else {
                target.onSuccess(new Sharer.Result());
            }
        });
    }
}
