// Stand-in for Google Play services sign-in and Play Games (games v1): a device that is signed out
// until a test's own call (PlayGamesDevice.signIn) signs a player in; boards and achievements are
// kept in memory.
package com.google.android.gms.games;

import android.app.Activity;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Scope;

public class Games {
    public static final Scope SCOPE_GAMES_LITE = new Scope("https://www.googleapis.com/auth/games_lite");

    public static PlayersClient getPlayersClient(Activity activity, GoogleSignInAccount account) {
        return new PlayersClient();
    }

    public static AchievementsClient getAchievementsClient(Activity activity, GoogleSignInAccount account) {
        return new AchievementsClient();
    }

    public static LeaderboardsClient getLeaderboardsClient(Activity activity, GoogleSignInAccount account) {
        return new LeaderboardsClient();
    }

    public static EventsClient getEventsClient(Activity activity, GoogleSignInAccount account) {
        return new EventsClient();
    }
}
