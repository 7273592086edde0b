// Stand-in for the Facebook SDK types the login and share handlers name.
package com.facebook.share;

public interface Sharer {
    /** A share result. */
    class Result {
    }
}
