// Stand-in for the Facebook SDK types the login and share handlers name.
// A login result; a() is its access token, or null.
package com.facebook.login;

import com.facebook.AccessToken;

public class r_2 {
    private final AccessToken token;

    public r_2(AccessToken token) {
        this.token = token;
    }

    public AccessToken a() {
        return token;
    }
}
