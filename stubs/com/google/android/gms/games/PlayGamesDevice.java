// Stand-in for Google Play services sign-in and Play Games (games v1): a device that is signed out
// until a test's own call (PlayGamesDevice.signIn) signs a player in; boards and achievements are
// kept in memory.
// The device's state: the signed-in player and, in memory, the boards and achievements.
package com.google.android.gms.games;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

public final class PlayGamesDevice {
    public static Player player;
    /** Board id to its entries: player id to {name, score}. */
    public static final Map<String, Map<String, Object[]>> boards = new HashMap<>();
    /** Achievement id to its steps (unlocked: at least 1). */
    public static final Map<String, Integer> achievements = new HashMap<>();

    /** A test's own call: this player signs in on the device. */
    public static void signIn(String playerId, String name) {
        player = new Player(playerId, name);
    }

    public static void signOut() {
        player = null;
    }

    public static void addScore(String board, String playerId, String name, long score) {
        boards.computeIfAbsent(board, k -> new HashMap<>()).put(playerId, new Object[]{name, score});
    }

    /** The board's entries, best first. */
    static List<Object[]> ranked(String board) throws ApiException {
        Map<String, Object[]> entries = boards.get(board);
        if (entries == null) {
            throw new ApiException(26504, "leaderboard not found: " + board);
        }
        List<Object[]> list = new ArrayList<>();
        for (Map.Entry<String, Object[]> e : entries.entrySet()) {
            list.add(new Object[]{e.getKey(), e.getValue()[0], e.getValue()[1]});
        }
        list.sort((a, b) -> Long.compare((Long) b[2], (Long) a[2]));
        return list;
    }

    static <T> Task<T> call(Callable<T> work) {
        TaskCompletionSource<T> source = new TaskCompletionSource<>();
        try {
            if (player == null) {
                throw new ApiException(4, "SIGN_IN_REQUIRED");
            }
            source.setResult(work.call());
        } catch (Exception e) {
            source.setException(e);
        }
        return source.getTask();
    }
}
