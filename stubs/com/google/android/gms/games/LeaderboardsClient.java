// Stand-in for Google Play services sign-in and Play Games (games v1): a device that is signed out
// until a test's own call (PlayGamesDevice.signIn) signs a player in; boards and achievements are
// kept in memory.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves boards from PlayGamesDevice memory and ignores every span and collection argument, and
 * forceReload, so each load ranks one whole board, unlike Play Games, which filters by time span
 * and by public or social collection.
 */
public class LeaderboardsClient {
    public static class LeaderboardScores {
        private final List<LeaderboardScore> scores;

        LeaderboardScores(List<LeaderboardScore> scores) {
            this.scores = scores;
        }

        public Buffer getScores() {
            return new Buffer();
        }

        /**
         * The body is empty here, while the library's release frees the score buffer.
         */
        public void release() {
        }

        public class Buffer {
            public int getCount() {
                return scores.size();
            }

            public LeaderboardScore get(int i) {
                return scores.get(i);
            }
        }
    }

    public Task<Intent> getAllLeaderboardsIntent() {
        return PlayGamesDevice.call(() -> new Intent("com.google.android.gms.games.SHOW_LEADERBOARDS"));
    }

    public void submitScore(String board, long score) {
        Object[] old = PlayGamesDevice.boards.getOrDefault(board, java.util.Map.of()).get(PlayGamesDevice.player.getPlayerId());
        if (old == null || (Long) old[1] < score) {
            PlayGamesDevice.addScore(board, PlayGamesDevice.player.getPlayerId(), PlayGamesDevice.player.getDisplayName(), score);
        }
    }

    public Task<AnnotatedData<LeaderboardScore>> loadCurrentPlayerLeaderboardScore(String board, int span, int collection) {
        return PlayGamesDevice.call(() -> {
            List<Object[]> ranked = PlayGamesDevice.ranked(board);
            for (int i = 0; i < ranked.size(); i++) {
                if (ranked.get(i)[0].equals(PlayGamesDevice.player.getPlayerId())) {
                    return new AnnotatedData<>(score(ranked, i));
                }
            }
            return new AnnotatedData<>(null);
        });
    }

    public Task<AnnotatedData<LeaderboardScores>> loadTopScores(String board, int span, int collection, int max, boolean forceReload) {
        return PlayGamesDevice.call(() -> scores(PlayGamesDevice.ranked(board), 0, max));
    }

    /** The scores around the player's, the player in the middle. */
    public Task<AnnotatedData<LeaderboardScores>> loadPlayerCenteredScores(String board, int span, int collection, int max, boolean forceReload) {
        return PlayGamesDevice.call(() -> {
            List<Object[]> ranked = PlayGamesDevice.ranked(board);
            int at = 0;
            for (int i = 0; i < ranked.size(); i++) {
                if (ranked.get(i)[0].equals(PlayGamesDevice.player.getPlayerId())) {
                    at = i;
                }
            }
            return scores(ranked, Math.max(0, at - max / 2), max);
        });
    }

    private static AnnotatedData<LeaderboardScores> scores(List<Object[]> ranked, int from, int max) {
        List<LeaderboardScore> list = new ArrayList<>();
        for (int i = from; i < ranked.size() && list.size() < max; i++) {
            list.add(score(ranked, i));
        }
        return new AnnotatedData<>(new LeaderboardScores(list));
    }

    private static LeaderboardScore score(List<Object[]> ranked, int i) {
        return new LeaderboardScore(i + 1, (Long) ranked.get(i)[2], (String) ranked.get(i)[1]);
    }
}
