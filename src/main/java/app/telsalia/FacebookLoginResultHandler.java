/*
 * Handles the same three Facebook login outcomes as FacebookLoginHandler, with identical cancel
 * and success paths. Only onError differs, in how it builds its event.
 */
package app.telsalia;

import config.AdConfig;

import com.cfqy.sdk.base.MJSDK;
import com.facebook.FacebookException;
import com.facebook.FacebookCallback;
import com.facebook.login.LoginResult;
import com.facebook.m.t.s.h_2;

import events.EventParams;

public final class FacebookLoginResultHandler implements FacebookCallback<LoginResult> {
    public final h_2 owner;

    public FacebookLoginResultHandler(h_2 owner) {
        this.owner = owner;
    }

    @Override
    public final void onError(FacebookException e) {
        // Parameters start from EventParams.create with the stype pair, and msg is added only when
        // an exception object is present, so a null exception yields an event without msg.
        AdConfig params = EventParams.create("facebook", "stype");
        if (e != null) {
            params.put("" + e.getMessage(), "msg");
        }
        MJSDK.TGE("tga_login_failed", params.toString());
        h_2.loginFailed(owner);
    }

    @Override
    public final void onCancel() {
        AdConfig params = new AdConfig();
        params.map.put("stype", "facebook");
        params.map.put("msg", "user cancel");
        MJSDK.TGE("tga_login_failed" ,params.toJson());
        h_2.loginFailed(owner);
    }

    @Override
    public final void onSuccess(LoginResult loginResult) {
        // A null token counts as a failure here too, and the token getter is called again below
        // only once it is known to be non-null.
        if (loginResult.getAccessToken() == null) {
            AdConfig params = new AdConfig();
            params.put("facebook", "stype");
            params.put("no token", "msg");
            MJSDK.TGE("tga_login_failed", params.toString());
            h_2.loginFailed(owner);
        } else {
            String token = loginResult.getAccessToken().getToken();
            h_2.keepFbToken(owner, token);
            h_2.linkFbToken(owner);
            h_2.loginSucceeded(owner);
        }
    }
}
