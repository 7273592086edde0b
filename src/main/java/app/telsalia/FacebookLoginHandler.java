/*
 * Turns a Facebook login outcome either into a success sequence on the owner or into a
 * tga_login_failed event followed by h_2.loginFailed. Event parameters are gathered in an AdConfig
 * and sent through MJSDK.TGE.
 */
package app.telsalia;

import config.AdConfig;

import com.cfqy.sdk.base.MJSDK;
import com.cfqy.sdk.utils.LogUtil;
import com.facebook.FacebookException;
import com.facebook.FacebookCallback;
import com.facebook.login.LoginResult;
import com.facebook.m.t.s.h_2;

// 日志：“loginFacebook exception: ”
public final class FacebookLoginHandler implements FacebookCallback<LoginResult> {
    /**
     * Login errors and a missing token send a tga_login_failed event, then loginFailed(owner) runs.
     */
    public final h_2 owner;

    public FacebookLoginHandler(h_2 owner) {
        this.owner = owner;
    }

    @Override
    public final void onError(FacebookException e) {
        LogUtil.logError("loginFacebook exception: " + e.getMessage());
        AdConfig params = new AdConfig();
        params.put("facebook", "stype");
        // String concatenation turns a null message into the text "null", so msg is added on every
        // error.
        params.put("" + e.getMessage(), "msg");
        MJSDK.TGE("tga_login_failed", params.toString());
        h_2.loginFailed(owner);
    }

    @Override
    public final void onCancel() {
        AdConfig params = new AdConfig();
        // These map.put calls give the key first, while the put calls in the other branches pass
        // the same literals in the opposite order.
        params.map.put("stype", "facebook");
        params.map.put("msg", "user cancel");
        MJSDK.TGE("tga_login_failed", params.toJson());
        // Cancel serialises with toJson rather than toString.
        h_2.loginFailed(owner);
    }

    @Override
    public final void onSuccess(LoginResult loginResult) {
        // A null access token on the success path is reported like an error, with msg "no token",
        // and loginSucceeded is skipped.
        if (loginResult.getAccessToken() == null) {
            AdConfig params = new AdConfig();
            params.put("facebook", "stype");
            params.put("no token", "msg");
            MJSDK.TGE("tga_login_failed", params.toString());
            h_2.loginFailed(owner);
        } else {
            String token = loginResult.getAccessToken().getToken();
            // The token is stored before linkFbToken and loginSucceeded run, in that order.
            h_2.keepFbToken(owner, token);
            h_2.linkFbToken(owner);
            h_2.loginSucceeded(owner);
        }
    }
}
