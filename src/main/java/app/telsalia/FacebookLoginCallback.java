package app.telsalia;

import com.facebook.FacebookException;
import com.facebook.FacebookCallback;
import com.facebook.m.t.s.h_2;
import com.facebook.share.Sharer;

/**
 * Facebook callback: error and cancel both end in shareFailed(); success ignores the result object
 * and calls shareSucceeded().
 */
public final class FacebookLoginCallback implements FacebookCallback<Sharer.Result> {
    public final h_2 owner;

    public FacebookLoginCallback(h_2 owner) {
        this.owner = owner;
    }

    @Override
    public final void onError(FacebookException e) {
        owner.shareFailed();
    }

    @Override
    public final void onCancel() {
        owner.shareFailed();
    }

    @Override
    public final void onSuccess(Sharer.Result result) {
        owner.shareSucceeded();
    }
}
