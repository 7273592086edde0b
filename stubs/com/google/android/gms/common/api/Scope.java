// Stand-in for Google Play services sign-in and Play Games (games v1): a device that is signed out
// until a test's own call (PlayGamesDevice.signIn) signs a player in; boards and achievements are
// kept in memory.
package com.google.android.gms.common.api;

public class Scope {
    private final String uri;

    public Scope(String uri) {
        this.uri = uri;
    }

    @Override
    public String toString() {
        return uri;
    }
}
