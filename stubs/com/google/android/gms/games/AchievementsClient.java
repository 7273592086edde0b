// Stand-in for Google Play services sign-in and Play Games (games v1): a device that is signed out
// until a test's own call (PlayGamesDevice.signIn) signs a player in; boards and achievements are
// kept in memory.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.tasks.Task;

public class AchievementsClient {
    public Task<Intent> getAchievementsIntent() {
        return PlayGamesDevice.call(() -> new Intent("com.google.android.gms.games.SHOW_ACHIEVEMENTS"));
    }

    public void unlock(String id) {
        PlayGamesDevice.achievements.merge(id, 1, Math::max);
    }

    /**
     * Not capped here; Play Games stops at the achievement's total steps.
     */
    public void increment(String id, int steps) {
        PlayGamesDevice.achievements.merge(id, steps, Integer::sum);
    }
}
