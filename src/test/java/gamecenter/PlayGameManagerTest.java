/*
 * Exercises PlayGameManager under Robolectric against the fake PlayGamesDevice: sign-in through
 * activity result code 9001, loading player, top and player-centred scores, opening the
 * leaderboard and achievement screens, submitting scores and achievements, and handing score
 * results to the Unity or JS bridge. Each test starts from a reset SDK, a null manager singleton,
 * and a board "lb" where Bob has 80, Ann 50 and Cy 10. The games app id is also put into the
 * manifest metadata. Score results are read back as events recorded under cocos, each a prefix, a
 * result code, "::::" and a JSON payload.
 */
package gamecenter;

import static com.cfqy.sdk.base.SdkTestSupport.events;
import static com.cfqy.sdk.base.SdkTestSupport.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.cfqy.sdk.base.CallBackInterfaceForJS;
import com.cfqy.sdk.base.CallBackInterfaceForUnity;
import com.cfqy.sdk.base.MJSDK;
import com.cfqy.sdk.base.SdkTestSupport;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.games.PlayGamesDevice;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import sdk.core.KeyValueStore;

@RunWith(RobolectricTestRunner.class)
public class PlayGameManagerTest {
    /**
     * Prefix of every score result; the rest is the result code, the separator "::::" and the
     * payload, such as "1::::{...}" on success or "0::::" on failure.
     */
    private static final String SCORES = "onGetGameCenterScores ";
    private Activity game;
    private PlayGameManager pgm;

    @Before
    public void setUp() throws Exception {
        SdkTestSupport.reset();
        // Clearing the singleton makes getInstance build a new manager against this test's
        // activity and metadata.
        PlayGameManager.instance = null;
        PlayGamesDevice.boards.clear();
        PlayGamesDevice.achievements.clear();
        // Scores go in unsorted; the expected ranks, Bob 1 and Ann 2, show the board is ranked by
        // score, highest first.
        PlayGamesDevice.addScore("lb", "p2", "Bob", 80L);
        PlayGamesDevice.addScore("lb", "p1", "Ann", 50L);
        PlayGamesDevice.addScore("lb", "p3", "Cy", 10L);
        // With callType 2, results show up as cocos events, which nextScores reads; tearDown sets
        // it back to 0.
        MJSDK.callType = 2;
        game = SdkTestSupport.gameActivity();
        Bundle meta = new Bundle();
        // Without this metadata the manager stays off, as playGamesOffWithoutTheManifestId shows.
        meta.putString("com.google.android.gms.games.APP_ID", "1234567");
        shadowOf(game.getPackageManager()).getInternalMutablePackageInfo(game.getPackageName()).applicationInfo.metaData = meta;
    }

    @After
    public void tearDown() {
        // Signs out and clears the static bridge fields, so no sign-in or callback carries over
        // into the next test.
        PlayGamesDevice.signOut();
        MJSDK.callType = 0;
        MJSDK.callbackUnity = null;
        MJSDK.callbackJS = null;
        MJSDK.mapCallbackJS = null;
        SdkTestSupport.reset();
    }

    /**
     * Signs the fake device in as p1/Ann before init, then feeds back result code 9001 so the
     * manager marks itself signed in; the callers rely on signedIn being true.
     */
    private void startSignedIn() throws Exception {
        PlayGamesDevice.signIn("p1", "Ann");
        MJSDK.init(game);
        pgm = PlayGameManager.getInstance();
        pgm.onActivityResult(9001, new Intent());
        assertTrue(pgm.signedIn);
    }

    /**
     * Waits up to 3 s for the first cocos event, clears ShadowLog so the next call sees only newer
     * events, checks the prefix and returns the rest, such as "1::::[...]".
     */
    private String nextScores() throws Exception {
        assertTrue(settle(3000, () -> !events("cocos").isEmpty()));
        String line = events("cocos").get(0);
        ShadowLog.clear();
        assertTrue(line, line.startsWith(SCORES));
        return line.substring(SCORES.length());
    }

    @Test
    public void signedInPlayerGetsItsScoresAndIdIsStored() throws Exception {
        startSignedIn();
        // The id is stored as the player id with a gc_ prefix, written asynchronously, which is
        // why the check polls.
        assertTrue(settle(3000, () -> "gc_p1".equals(KeyValueStore.getInstance().getString("userinfo_local", "gamecenterid", ""))));

        pgm.loadPlayerScore("lb");
        // Stripping "1::::" leaves the JSON; Ann's 50 ranks 2 behind Bob's 80.
        JSONObject mine = new JSONObject(nextScores().substring("1::::".length()));
        assertEquals(50, mine.getLong("score"));
        assertEquals("Ann", mine.getString("name"));
        assertEquals(2, mine.getLong("rank"));

        pgm.loadTopScores2("lb");
        JSONArray top = new JSONArray(nextScores().substring("1::::".length()));
        assertEquals(3, top.length());
        assertEquals("Bob", top.getJSONObject(0).getString("name"));
        assertEquals(1, top.getJSONObject(0).getLong("rank"));

        pgm.loadPlayerCenteredScores2("lb");
        // On a three-entry board, the scores centred on Ann cover all three entries.
        assertEquals(3, new JSONArray(nextScores().substring("1::::".length())).length());

        pgm.loadTopScores2("no-such-board");
        // An unknown board answers with failure code 0 and an empty payload.
        assertEquals("0::::", nextScores());
    }

    @Test
    public void signedOutTriesSilentSignInAndAnswersNothing() throws Exception {
        // The device has no account here, so the manager stays signed out.
        MJSDK.init(game);
        pgm = PlayGameManager.getInstance();
        pgm.loadPlayerScore("lb");
        boolean silentTried = false;
        // Scans the manager's log tag for the silent sign-in attempt it makes when scores are
        // requested while signed out.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("mjsdk_PlayGame")) {
            silentTried |= item.msg.equals("signInSilently()");
        }
        assertTrue(silentTried);
        // After that attempt fails, the request is still answered, with "0::::", rather than left
        // pending.
        assertEquals("0::::", nextScores());
        pgm.loadTopScores2("lb");
        assertEquals("0::::", nextScores());
        assertFalse(pgm.signedIn);
    }

    @Test
    public void playGamesOffWithoutTheManifestId() throws Exception {
        shadowOf(game.getPackageManager()).getInternalMutablePackageInfo(game.getPackageName()).applicationInfo.metaData = null;
        PlayGamesDevice.signIn("p1", "Ann");
        MJSDK.init(game);
        // Without the games app id no sign-in client is built, and the player id stays empty even
        // though the device has an account.
        assertNull(PlayGameManager.getInstance().signInClient);
        assertEquals("", PlayGameManager.getInstance().playerId);
    }

    @Test
    public void signInResultSuccessAndFailure() throws Exception {
        MJSDK.init(game);
        pgm = PlayGameManager.getInstance();
        // A 9001 result while the device has no account leaves signedIn false; after the device
        // signs in the same code sets it, and an unrelated code such as 7 leaves it unchanged.
        pgm.onActivityResult(9001, new Intent());
        assertFalse(pgm.signedIn);
        PlayGamesDevice.signIn("p1", "Ann");
        pgm.onActivityResult(9001, new Intent());
        assertTrue(pgm.signedIn);
        pgm.onActivityResult(7, new Intent());
        assertTrue(pgm.signedIn);
    }

    @Test
    public void showScreensWhenSignedInElseTheSignInScreen() throws Exception {
        MJSDK.init(game);
        pgm = PlayGameManager.getInstance();
        ShadowActivity shadow = shadowOf(game);
        // While signed out, showLeaderboards opens the sign-in screen for result with request code
        // 9001 instead.
        pgm.showLeaderboards();
        ShadowActivity.IntentForResult signIn = shadow.getNextStartedActivityForResult();
        assertEquals(9001, signIn.requestCode);

        PlayGamesDevice.signIn("p1", "Ann");
        pgm.onActivityResult(9001, signIn.intent);
        pgm.showLeaderboards();
        pgm.showAchievements();
        // The condition never holds, so this simply waits 500 ms for the queued screen launches to
        // run.
        settle(500, () -> false);
        ShadowActivity.IntentForResult first = shadow.getNextStartedActivityForResult();
        ShadowActivity.IntentForResult second = shadow.getNextStartedActivityForResult();
        // Both screens use request code 5001 and their order is not fixed, so the actions are
        // compared as a set.
        assertEquals(5001, first.requestCode);
        assertEquals(5001, second.requestCode);
        assertEquals(java.util.Set.of("com.google.android.gms.games.SHOW_LEADERBOARDS", "com.google.android.gms.games.SHOW_ACHIEVEMENTS"),
                java.util.Set.of(first.intent.getAction(), second.intent.getAction()));
    }

    @Test
    public void submitUnlockIncrementOnlyWhenSignedInUntilSignOut() throws Exception {
        MJSDK.init(game);
        pgm = PlayGameManager.getInstance();
        // Before sign-in, score submissions and unlocks are dropped and nothing reaches the
        // device.
        pgm.submitScore2("lb", 99);
        pgm.unlockAchievement2("first_win");
        assertTrue(PlayGamesDevice.achievements.isEmpty());

        PlayGamesDevice.signIn("p1", "Ann");
        pgm.onActivityResult(9001, new Intent());
        pgm.submitScore2("lb", 99);
        pgm.unlockAchievement2("first_win");
        pgm.incrementAchievement2("collector", 3);
        // Increments add up: 3 then 2 gives 5 below.
        pgm.incrementAchievement2("collector", 2);
        settle(200, () -> false);
        // boards maps a board to a player id to an array whose index 1 holds the score.
        assertEquals(99L, PlayGamesDevice.boards.get("lb").get("p1")[1]);
        assertEquals(Integer.valueOf(1), PlayGamesDevice.achievements.get("first_win"));
        assertEquals(Integer.valueOf(5), PlayGamesDevice.achievements.get("collector"));

        // signOut2 clears both the manager flag and the last signed-in account, so the later
        // submission of 120 leaves 99 on the board.
        pgm.signOut2();
        assertFalse(pgm.signedIn);
        assertNull(GoogleSignIn.getLastSignedInAccount(game));
        pgm.submitScore2("lb", 120);
        settle(200, () -> false);
        assertEquals(99L, PlayGamesDevice.boards.get("lb").get("p1")[1]);
    }

    @Test
    public void resultsGoThroughTheChosenBridge() throws Exception {
        List<String> got = new ArrayList<>();
        MJSDK.callbackUnity = new CallBackInterfaceForUnity() {
            public void onGetGameCenterScoresListener(int res, String str) { got.add("unity " + res + " " + str); }
            public void onCallback(String name, int res, String str) { }
        };
        MJSDK.callbackJS = new CallBackInterfaceForJS() {
            public void onGetGameCenterScores(String id, String message) { got.add("js " + id + " " + message); }
            public void onCallback(String id, String message) { }
        };
        // Maps the callback name to the JS callback id cb7, which onGetGameCenterScores then
        // receives.
        MJSDK.mapCallbackJS = Map.of("onGetGameCenterScores", "cb7");
        // callType 3 hands the code and payload separately to the Unity listener; callType 4 gives
        // JS the id and one joined message, so (0, "") arrives as "0::::".
        MJSDK.callType = 3;
        PlayGameManager.sendGameCenterScores(1, "[]");
        assertTrue(settle(2000, () -> got.size() == 1));
        MJSDK.callType = 4;
        PlayGameManager.sendGameCenterScores(0, "");
        assertTrue(settle(2000, () -> got.size() == 2));
        assertEquals(List.of("unity 1 []", "js cb7 0::::"), got);
    }
}
