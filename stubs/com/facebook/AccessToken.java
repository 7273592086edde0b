// Stand-in for the Facebook SDK types the login and share handlers name.
// getToken() is the token text.
package com.facebook;

public class AccessToken {
    private final String token;

    public AccessToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
