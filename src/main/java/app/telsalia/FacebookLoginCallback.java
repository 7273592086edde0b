package app.telsalia;

import com.facebook.FacebookException;
import com.facebook.FacebookCallback;
import com.facebook.m.t.s.h_2;
import com.facebook.share.Sharer;

/**
 * Facebook callback: error and cancel both end in OooOO0(); success ignores the result object and
 * calls OooOO0O().
 */
public final class FacebookLoginCallback implements FacebookCallback<Sharer.Result> {
    public final h_2 owner;

    public FacebookLoginCallback(h_2 owner) {
        this.owner = owner;
    }

    @Override
    public final void onError(FacebookException e) {
        owner.OooOO0();
    }

    @Override
    public final void onCancel() {
        owner.OooOO0();
    }

    @Override
    public final void onSuccess(Sharer.Result result) {
        owner.OooOO0O();
    }
}
