// Stand-in for the Facebook SDK types the login and share handlers name.
package com.facebook;

public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }
}
