package app.telsalia;

import com.facebook.FacebookException;
import com.facebook.j_2;
import com.facebook.m.t.s.h_2;
import com.facebook.share.a_2;

/**
 * Facebook callback: error and cancel both end in OooOO0(); success ignores the result object and
 * calls OooOO0O().
 */
public final class FacebookLoginCallback implements j_2 {
    public final h_2 owner;

    public FacebookLoginCallback(h_2 owner) {
        this.owner = owner;
    }

    @Override
    public final void a(FacebookException e) {
        h_2 owner = this.owner;
        owner.OooOO0();
    }

    @Override
    public final void onCancel() {
        h_2 owner = this.owner;
        owner.OooOO0();
    }

    @Override
    public final void onSuccess(Object result) {
        a_2 resource = (a_2) result;
        h_2 owner = this.owner;
        owner.OooOO0O();
    }
}
