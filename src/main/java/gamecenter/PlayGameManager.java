/*
 * Connects the app to Google Play Games sign-in, achievements and leaderboards through one shared
 * manager that holds the current activity weakly. attachActivity has to run first: it stores the
 * activity, builds the sign-in client and starts reading the cached player id, retrying each
 * second until the key-value store is ready. Silent sign-in and the sign-in screen's result both
 * end in onConnected2 or onDisconnected2. Those two set or clear the clients and the signedIn
 * flag, which the score, unlock and increment tasks check on the UI thread. The three leaderboard
 * loaders report back through sendGameCenterScores, which sends a 0 or 1 result and a JSON string
 * to the engine callback chosen by MJSDK.callType.
 */
package gamecenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import app.telsalia.LogoutCompleteListener;

import com.cfqy.sdk.base.CallBackInterfaceForCocos;
import com.cfqy.sdk.base.CallBackInterfaceForUnity;
import com.cfqy.sdk.base.MJSDK;
import com.cfqy.sdk.utils.LogUtil;
import com.facebook.m.t.s.c_2;
import com.facebook.m.t.s.e_2;
import com.facebook.m.t.s.h_2;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.games.AchievementsClient;
import com.google.android.gms.games.AnnotatedData;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.LeaderboardsClient;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.PlayersClient;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.tasks.OnCanceledListener;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.safedk.android.utils.Logger;

import java.lang.ref.WeakReference;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sdk.core.KeyValueStore;
import sdk.core.ThreadUtils;

public final class PlayGameManager {

    /**
     * Request code that onActivityResult accepts as the sign-in screen's result; any other code is
     * ignored there, including the 5001 used to open the leaderboard and achievement screens.
     */
    static final int RC_SIGN_IN = 9001;

    /**
     * Shared manager, created on the first getInstance call and returned on every later call.
     */
    public static PlayGameManager instance = null;

    /**
     * Held weakly so the manager does not keep a finished activity alive; it starts as an empty
     * reference, so get() yields null until attachActivity runs.
     */
    public WeakReference<Activity> activityRef = new WeakReference<>(null);
    /**
     * Built only by attachActivity when the manifest meta value is non-empty and stays null
     * otherwise, which is why signOut2 checks it before signing out.
     */
    public GoogleSignInClient signInClient;
    /**
     * onConnected2 sets both clients together with signedIn = true, and onDisconnected2 clears all
     * three, so the tasks and show methods rely on signedIn to know the clients are set.
     */
    public AchievementsClient achievementsClient;
    public LeaderboardsClient leaderboardsClient;
    /**
     * Becomes true in onConnected2 and false in onDisconnected2; every task runnable reads it when
     * it runs on the UI thread, not when it is created.
     */
    public boolean signedIn = false;

    /**
     * Cached id in the form "gc_" plus the Play Games player id; stays empty until a stored or
     * freshly fetched id arrives.
     */
    public String playerId = "";

    public PlayGameManager() {
    }

    public static PlayGameManager getInstance() {
        if (instance == null) {
            instance = new PlayGameManager();
        }
        return instance;
    }

    /**
     * Must be called with the current activity before sign-in or score calls. The reference is
     * replaced first, so the loaders and task runners can reach the activity even when the meta
     * value is empty and no sign-in client is built.
     */
    public final void attachActivity(Activity activity) {
        //ログインのコンテキスト変更
        this.activityRef = new java.lang.ref.WeakReference<>(activity);

        // Returning here leaves signInClient unset; signInSilently2 returns early on the same
        // check, which keeps it from using the unset client.
        if (c_2.getManifestMetaDataString().isEmpty()) {
            return;
        }
        // Uses the default games sign-in options; fetchPlayerId also requires the games-lite scope
        // when it checks permissions.
        GoogleSignInOptions signInOptions =
                new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN).build();
        this.signInClient = GoogleSignIn.getClient(activity, signInOptions);

        // Starts the player id lookup now that an activity is available for
        // GoogleSignIn.getLastSignedInAccount.
        refreshPlayerId();
    }

    /**
     * IDを更新する
     */
    public final void refreshPlayerId() {
        // When the store is ready, the field gets the stored id at once, and fetchPlayerId's
        // callback may fill it later. When the store is not ready, the retry repeats every 1000
        // ms, with no limit, until the store reports ready.
        if (KeyValueStore.getInstance().ready) {
            this.playerId = fetchPlayerId();
        } else {
            //遅延起動-ストアがまだReadyじゃない時は1秒後に再試行する
            ThreadUtils.instance.postOnLooperDelayed(this::retryRefreshPlayerId, 1000);
        }
    }

    /**
     * Named target for the delayed retry, so each retry re-enters refreshPlayerId and checks
     * readiness again.
     */
    private void retryRefreshPlayerId() {
        refreshPlayerId();
    }

    /**
     * Returns the id already saved under "gamecenterid" in the store named by
     * h_2.getInstance().gUILFN(). It returns "" when the meta value is empty, when no activity is
     * attached or when anything throws. A fresh id from Play Games arrives later and is written
     * only by the callback, so the return value never reflects this call's own fetch.
     */
    public final String fetchPlayerId() {
        String pid = "";
        try {
            if (c_2.getManifestMetaDataString().isEmpty()) {
                return pid;
            }

            if (activityRef.get() == null) {
                return pid;
            }

            final String storeName = h_2.getInstance().gUILFN();
            pid = KeyValueStore.getInstance().getString(storeName, "gamecenterid", "");
            // Used only for the permission check below: the signed-in account must hold the
            // games-lite scope before the players client is asked for the current player.
            GoogleSignInOptions signInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN)
                    .requestScopes(Games.SCOPE_GAMES_LITE).build();
            // Reads the account cached by GoogleSignIn; a null account skips the fetch, and only
            // the stored id is returned.
            GoogleSignInAccount signedInAccount = GoogleSignIn.getLastSignedInAccount(this.activityRef.get());

            //サインイン済みで権限があればプレイヤー情報を取得
            if (signedInAccount != null && GoogleSignIn.hasPermissions(signedInAccount, signInOptions.getScopeArray())) {
                // Copy of the stored id read by the callback, which uses it to decide whether the
                // field may be overwritten.
                final String storedId = pid;
                PlayersClient client = Games.getPlayersClient(this.activityRef.get(), signedInAccount);

                Task<Player> task = client.getCurrentPlayer();
                //非同期で保存（保存済みIDが空の場合のみフィールドも更新）
                task.addOnSuccessListener(new OnSuccessListener<Player>() {
                    @Override
                    public final void onSuccess(final Player player) {
                        //書き込み
                        ThreadUtils.instance.postOnLooperDelayed(() -> {
                            // Example: with "gc_A" stored and a current player "B", the store is
                            // rewritten to "gc_B" but the field stays "gc_A"; with nothing stored,
                            // both become "gc_B".
                            KeyValueStore.getInstance().putString(storeName, "gamecenterid", "gc_" + player.getPlayerId());
                            if (storedId.isEmpty()) {
                                playerId = "gc_" + player.getPlayerId();
                            }

                            try {
                                // Player details go to e_2.sTaGCUPes as JSON with id, displayname
                                // and name. Any failure here is ignored, and the store write above
                                // has already happened.
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("id", player.getPlayerId());
                                jsonObject.put("displayname", player.getDisplayName());
                                jsonObject.put("name", player.getName());
                                e_2.sTaGCUPes(jsonObject.toString());
                            } catch (Exception e) {
                            }

                        }, 0);
                    }
                });
                // A failure to load the current player only prints a stack trace; the returned
                // stored id stays in effect.
                task.addOnFailureListener(new StackTraceFailureListener());
            }
        } catch (Exception e) {
            pid = "";
        }
        return pid;
    }

    /**
     * Tries a silent sign-in on the UI thread when Play services report SUCCESS. Success leads to
     * onConnected2 and failure to the signed-out state; if services are unavailable, nothing
     * changes and no callback runs.
     */
    public final void signInSilently2() {
        if (c_2.getManifestMetaDataString().isEmpty()) {
            return;
        }

        Log.d("mjsdk_PlayGame", "signInSilently()");
        if (activityRef.get() != null) {
            (activityRef.get()).runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    try {
                        // Reads the activity again inside the runnable; it was non-null when the
                        // runnable was posted.
                        if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(getActivityRef(PlayGameManager.this).get()) == ConnectionResult.SUCCESS) {
                            // The completion listener is scoped to the activity, so the Tasks
                            // library drops it if that activity stops before the result comes
                            // back.
                            getSignInClient(PlayGameManager.this).silentSignIn().addOnCompleteListener(getActivityRef(PlayGameManager.this).get(), new OnCompleteListener() {
                                @Override
                                public final void onComplete(Task task) {
                                    if (task.isSuccessful()) {
                                        Log.d("mjsdk_PlayGame", "signInSilently(): success");
                                        handleConnectedAccount(PlayGameManager.this, (GoogleSignInAccount) task.getResult());
                                    } else {
                                        Log.d("mjsdk_PlayGame", "signInSilently(): failure", task.getException());
                                        onDisconnected2(PlayGameManager.this);
                                    }
                                }
                            });
                        }
                    } catch (Exception e) {
                        // Exceptions from the availability check or the sign-in call are only
                        // printed, and signedIn keeps its previous value.
                        e.printStackTrace();
                    }

                }
            });
        }
    }

    //サインイン画面の結果を処理
    public final void onActivityResult(int requestCode, Intent intent) {
        // Only the sign-in screen's result is handled; other request codes fall through untouched.
        if (requestCode == RC_SIGN_IN) {
            if (c_2.getManifestMetaDataString().isEmpty()) {
                return;
            }

            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(intent);

            try {
                // getResult throws the ApiException carried by a failed sign-in, so the catch
                // resets the manager and logs the status code.
                GoogleSignInAccount account = task.getResult(ApiException.class);
                onConnected2(account);
            } catch (ApiException apiException) {
                onDisconnected2(PlayGameManager.this);
                logApiException(apiException);
            }
        }
    }

    /**
     * Installs the clients for the signed-in account and marks the manager signed in; if the
     * activity is gone, nothing is set and signedIn keeps its previous value.
     */
    public final void onConnected2(GoogleSignInAccount googleSignInAccount) {
        Log.d("mjsdk_PlayGame", "onConnected(): connected to Google APIs");
        if (activityRef.get() != null) {
            this.achievementsClient = Games.getAchievementsClient(this.activityRef.get(), googleSignInAccount);
            this.leaderboardsClient = Games.getLeaderboardsClient(this.activityRef.get(), googleSignInAccount);
            Games.getEventsClient(this.activityRef.get(), googleSignInAccount);
            final PlayersClient playersClient = Games.getPlayersClient(this.activityRef.get(), googleSignInAccount);
            // Set before the player lookup finishes, so tasks can use the clients at once; a later
            // failure of that lookup is only logged and does not reset the flag.
            this.signedIn = true;
            playersClient.getCurrentPlayer().addOnCompleteListener(new OnCompleteListener() {
                @Override
                public final void onComplete(Task task) {
                    if (task.isSuccessful()) {
                        Player player = (Player) task.getResult();
                        player.getDisplayName();
                    } else {
                        Exception exception = task.getException();
                        logConnectionFailure(PlayGameManager.this, exception);
                    }
                }
            });

            //IDを保存
            if (playerId.isEmpty()) {
                fetchPlayerId();
            }
        }
    }

    /**
     * Resets to the signed-out state; the task runnables check signedIn first, so after this they
     * skip their calls instead of reaching the null clients.
     */
    public static void onDisconnected2(PlayGameManager manager) {
        Log.d("mjsdk_PlayGame", "onDisconnected()");
        manager.achievementsClient = null;
        manager.leaderboardsClient = null;
        manager.signedIn = false;
    }

    /**
     * Signs the player out of Play Games; the clients are cleared at once.
     */
    public final void signOut2() {
        // The Google sign-out runs only when a sign-in client was built, and its completion goes
        // to LogoutCompleteListener.
        if (signInClient != null) {
            signInClient.signOut().addOnCompleteListener(new LogoutCompleteListener());
        }
        onDisconnected2(this);
    }

    /**
     * Submits, unlocks and increments on the activity's UI thread; each is dropped unless signed in.
     */
    public final void submitScore2(String leaderboardId, int score) {
        runOnUiThread(new SubmitScoreTask(score, this, leaderboardId));
    }

    public final void unlockAchievement2(String achievementId) {
        runOnUiThread(new UnlockAchievementTask(this, achievementId));
    }

    public final void incrementAchievement2(String achievementId, int increments) {
        runOnUiThread(new IncrementAchievementTask(increments, this, achievementId));
    }

    /**
     * Drops the task silently when the activity has been collected; otherwise the activity queues
     * it on its UI thread.
     */
    private void runOnUiThread(Runnable task) {
        if (activityRef.get() != null) {
            (activityRef.get()).runOnUiThread(task);
        }
    }

    /**
     * Opens the leaderboard list when signed in. A failure that logApiException reports as status
     * 4, or a signed-out manager, posts a SignInRunnable instead; when signed in but with the
     * activity gone, nothing happens.
     */
    public final void showLeaderboards() {
        if (activityRef.get() != null && signedIn) {
            leaderboardsClient.getAllLeaderboardsIntent().addOnSuccessListener(new OnSuccessListener() {
                @Override
                public final void onSuccess(Object o) {
                    Intent intent = (Intent) o;
                    try {
                        Activity activity = PlayGameManager.this.activityRef.get();
                        // Request code 5001 differs from RC_SIGN_IN, so onActivityResult ignores
                        // this screen's result; a null activity makes the call throw, and that
                        // exception is ignored.
                        startActivityForResultChecked(activity, intent, 5001);
                    } catch (Exception e) {
                    }
                }

                // Skips the launch when the task produced a null intent.
                public static void startActivityForResultChecked(Activity activity, Intent intent, int requestCode) {
                    Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivityForResult(Landroid/content/Intent;I)V");
                    if (intent == null) {
                        return;
                    }
                    activity.startActivityForResult(intent, requestCode);
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public final void onFailure(Exception e) {
                    //4: サインインが必要
                    if (4 == logApiException(e)) {
                        if (activityRef.get() != null) {
                            (activityRef.get()).runOnUiThread(new SignInRunnable(PlayGameManager.this));
                        }
                    }
                }
            });
        } else if (!signedIn) {
            if (activityRef.get() != null) {
                (activityRef.get()).runOnUiThread(new SignInRunnable(PlayGameManager.this));
            }
        }
    }

    /**
     * Same flow as showLeaderboards, using the achievements client and its intent.
     */
    public final void showAchievements() {
        if (activityRef.get() != null && signedIn) {
            achievementsClient.getAchievementsIntent().addOnSuccessListener(new OnSuccessListener() {
                @Override
                public final void onSuccess(Object o) {
                    Intent intent = (Intent) o;
                    try {
                        Activity activity = PlayGameManager.this.activityRef.get();
                        startActivityForResultChecked(activity, intent, 5001);
                    } catch (Exception e) {
                    }
                }

                public static void startActivityForResultChecked(Activity activity, Intent intent, int requestCode) {
                    Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivityForResult(Landroid/content/Intent;I)V");
                    if (intent == null) {
                        return;
                    }
                    activity.startActivityForResult(intent, requestCode);
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public final void onFailure(Exception e) {
                    //4: サインインが必要
                    if (4 == logApiException(e)) {
                        if (activityRef.get() != null) {
                            (activityRef.get()).runOnUiThread(new SignInRunnable(PlayGameManager.this));
                        }
                    }
                }
            });
        } else if (!signedIn) {
            if (activityRef.get() != null) {
                (activityRef.get()).runOnUiThread(new SignInRunnable(PlayGameManager.this));
            }
        }
    }

    /**
     * user score
     */
    public final void loadPlayerScore(final String leaderboardId) {
        // Reports through sendGameCenterScores. It sends 0 with "" when there is no activity or
        // signed-in account, when the load fails or is cancelled, or when anything throws. It
        // sends 1 with the player's score JSON, or 1 with "" when the loaded data is null.
        try {
            if (activityRef.get() == null) {
                sendGameCenterScores(0, "");
                return;
            }
            final GoogleSignInAccount signedInAccount = GoogleSignIn.getLastSignedInAccount(activityRef.get());
            if (signedInAccount == null) {
                Log.e("mjsdk_PlayGame", "please signin google first.");
                // Starts a silent sign-in for later calls but still reports failure now, so the
                // caller must ask again once signed in.
                signInSilently2();
                sendGameCenterScores(0, "");
                return;
            }

            // Arguments 2 and 0 pass straight through as the time span and the collection; all
            // three listeners are scoped to the activity.
            Games.getLeaderboardsClient(activityRef.get(), signedInAccount)
                    .loadCurrentPlayerLeaderboardScore(leaderboardId, 2, 0)
                    .addOnFailureListener(activityRef.get(), new OnFailureListener() {
                        @Override
                        public final void onFailure(Exception e) {
                            Log.d("mjsdk_PlayGame", "getPlayerScore failed:" + e.getMessage());
                            sendGameCenterScores(0, "");
                        }
                    })
                    .addOnCanceledListener(activityRef.get(), new OnCanceledListener() {
                        @Override
                        public final void onCanceled() {
                            Log.d("mjsdk_PlayGame", "getPlayerScore onCanceled:");
                            sendGameCenterScores(0, "");
                        }
                    })
                    .addOnSuccessListener(activityRef.get(), new OnSuccessListener() {
                        @Override
                        public final void onSuccess(Object o) {
                            final AnnotatedData annotatedData = (AnnotatedData) o;
                            try {

                                if (annotatedData != null && annotatedData.get() != null) {
                                    // Example: rank 3, raw score 1200 and holder "P1" give
                                    // {"score":1200,"name":"P1","rank":3}.
                                    JSONObject jsonObject = new JSONObject();
                                    long rank = ((LeaderboardScore) annotatedData.get()).getRank();
                                    long rawScore = ((LeaderboardScore) annotatedData.get()).getRawScore();
                                    String displayName = ((LeaderboardScore) annotatedData.get()).getScoreHolderDisplayName();

                                    try {
                                        jsonObject.put("score", rawScore);
                                        jsonObject.put("name", displayName);
                                        jsonObject.put("rank", rank);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                    Log.d("mjsdk_PlayGame", "getPlayerScore onSuccess:" + leaderboardId);
                                    // sendGameCenterScoresFor forwards the result and payload
                                    // unchanged to sendGameCenterScores.
                                    sendGameCenterScoresFor(1, PlayGameManager.this, jsonObject.toString());
                                } else {
                                    sendGameCenterScoresFor(1, PlayGameManager.this, "");
                                }
                            } catch (Exception e) {
                                sendGameCenterScoresFor(0, PlayGameManager.this, "");
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            sendGameCenterScores(0, "");
        }
    }

    /**
     * score top
     */
    public final void loadTopScores2(final String leaderboardId) {
        // Same preconditions and failure reporting as loadPlayerScore, but it loads up to 25 top
        // entries without forcing a reload and reports them as a JSON array.
        try {
            if (activityRef.get() == null) {
                sendGameCenterScores(0, "");
                return;
            }
            final GoogleSignInAccount signedInAccount = GoogleSignIn.getLastSignedInAccount(activityRef.get());
            if (signedInAccount == null) {
                Log.e("mjsdk_PlayGame", "please signin google first.");
                signInSilently2();
                sendGameCenterScores(0, "");
                return;
            }

            Games.getLeaderboardsClient(activityRef.get(), signedInAccount)
                    .loadTopScores(leaderboardId, 2, 0, 25, false)
                    .addOnFailureListener(activityRef.get(), new OnFailureListener() {
                        @Override
                        public final void onFailure(Exception e) {
                            Log.d("mjsdk_PlayGame", "getTopScores failed:" + e.getMessage());
                            sendGameCenterScores(0, "");
                        }
                    })
                    .addOnCanceledListener(activityRef.get(), new OnCanceledListener() {
                        @Override
                        public final void onCanceled() {
                            Log.d("mjsdk_PlayGame", "getTopScores onCanceled:");
                            sendGameCenterScores(0, "");
                        }
                    })
                    .addOnSuccessListener(activityRef.get(), new OnSuccessListener() {
                        @Override
                        public final void onSuccess(Object o) {
                            final AnnotatedData annotatedData = (AnnotatedData) o;
                            try {

                                JSONArray jsonArray = new JSONArray();
                                // Each entry becomes an object with score, name and rank. An entry
                                // whose JSON put fails is left out, and an empty leaderboard
                                // yields "[]" with result 1.
                                for (int i = 0; i < ((LeaderboardsClient.LeaderboardScores) annotatedData.get()).getScores().getCount(); i++) {
                                    JSONObject jsonObject = new JSONObject();
                                    long rank = ((LeaderboardsClient.LeaderboardScores) annotatedData.get()).getScores().get(i).getRank();
                                    long rawScore = ((LeaderboardsClient.LeaderboardScores) annotatedData.get()).getScores().get(i).getRawScore();
                                    String displayName = ((LeaderboardsClient.LeaderboardScores) annotatedData.get()).getScores().get(i).getScoreHolderDisplayName();

                                    try {
                                        jsonObject.put("score", rawScore);
                                        jsonObject.put("name", displayName);
                                        jsonObject.put("rank", rank);
                                        jsonArray.put(jsonObject);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                }

                                Log.d("mjsdk_PlayGame", "getTopScores onSuccess:" + leaderboardId);
                                sendGameCenterScoresFor(1, PlayGameManager.this, jsonArray.toString());
                                ((LeaderboardsClient.LeaderboardScores) annotatedData.get()).release();
                            } catch (Exception e) {
                                sendGameCenterScoresFor(0, PlayGameManager.this, "");
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            sendGameCenterScores(0, "");
        }
    }

    /**
     * scores around the player
     */
    public final void loadPlayerCenteredScores2(final String leaderboardId) {
        // Like loadTopScores2, but the up to 25 entries are taken around the current player's rank
        // instead of from the top.
        try {
            if (activityRef.get() == null) {
                sendGameCenterScores(0, "");
                return;
            }
            final GoogleSignInAccount signedInAccount = GoogleSignIn.getLastSignedInAccount(activityRef.get());
            if (signedInAccount == null) {
                Log.e("mjsdk_PlayGame", "please signin google first.");
                signInSilently2();
                sendGameCenterScores(0, "");
                return;
            }

            Games.getLeaderboardsClient(activityRef.get(), signedInAccount)
                    .loadPlayerCenteredScores(leaderboardId, 2, 0, 25, false)
                    .addOnFailureListener(activityRef.get(), new OnFailureListener() {
                        @Override
                        public final void onFailure(Exception e) {
                            Log.d("mjsdk_PlayGame", "getPlayerCenteredScores failed:" + e.getMessage());
                            sendGameCenterScores(0, "");
                        }
                    })
                    .addOnCanceledListener(activityRef.get(), new OnCanceledListener() {
                        @Override
                        public final void onCanceled() {
                            Log.d("mjsdk_PlayGame", "getPlayerCenteredScores onCanceled:");
                            sendGameCenterScores(0, "");
                        }
                    })
                    .addOnSuccessListener(activityRef.get(), new OnSuccessListener() {
                        @Override
                        public final void onSuccess(Object o) {
                            final AnnotatedData annotatedData = (AnnotatedData) o;
                            try {
                                JSONArray jsonArray = new JSONArray();
                                for (int i = 0; i < ((LeaderboardsClient.LeaderboardScores) annotatedData.get()).getScores().getCount(); i++) {
                                    JSONObject jsonObject = new JSONObject();
                                    long rank = ((LeaderboardsClient.LeaderboardScores) annotatedData.get()).getScores().get(i).getRank();
                                    long rawScore = ((LeaderboardsClient.LeaderboardScores) annotatedData.get()).getScores().get(i).getRawScore();
                                    String displayName = ((LeaderboardsClient.LeaderboardScores) annotatedData.get()).getScores().get(i).getScoreHolderDisplayName();

                                    try {
                                        jsonObject.put("score", rawScore);
                                        jsonObject.put("name", displayName);
                                        jsonObject.put("rank", rank);
                                        jsonArray.put(jsonObject);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                }

                                Log.d("mjsdk_PlayGame", "getPlayerCenteredScores onSuccess:" + leaderboardId);
                                sendGameCenterScoresFor(1, PlayGameManager.this, jsonArray.toString());
                                ((LeaderboardsClient.LeaderboardScores) annotatedData.get()).release();
                            } catch (Exception e) {
                                sendGameCenterScoresFor(0, PlayGameManager.this, "");
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            sendGameCenterScores(0, "");
        }
    }

    /**
     * Returns the status code for an ApiException and 0 for any other exception, after logging the
     * message and status; showLeaderboards and showAchievements compare the result with 4.
     */
    public static int logApiException(Exception e) {
        int status = 0;
        if (e instanceof ApiException) {
            ApiException apiException = (ApiException) e;
            status = apiException.getStatusCode();
        }
        Log.e("mjsdk_PlayGame", "exception " + e.getMessage() + " status:" + status);
        return status;
    }

    /**
     * Static accessors let the anonymous listeners and the task classes read or write manager
     * state through an explicit manager argument.
     */
    public static GoogleSignInClient getSignInClient(PlayGameManager manager) {
        return manager.signInClient;
    }

    /**
     * Routes a successful silent sign-in to onConnected2.
     */
    public static void handleConnectedAccount(PlayGameManager manager, GoogleSignInAccount account) {
        manager.onConnected2(account);
    }

    public static void logConnectionFailure(PlayGameManager manager, Exception e) {
        logApiException(e);
    }

    public static void setPlayerId(PlayGameManager manager, String playerId) {
        manager.playerId = playerId;
    }

    public static WeakReference<Activity> getActivityRef(PlayGameManager manager) {
        return manager.activityRef;
    }

    public static boolean isSignedIn(PlayGameManager manager) {
        return manager.signedIn;
    }

    public static LeaderboardsClient getLeaderboardsClient(PlayGameManager manager) {
        return manager.leaderboardsClient;
    }

    public static AchievementsClient getAchievementsClient(PlayGameManager manager) {
        return manager.achievementsClient;
    }

    public static void sendGameCenterScoresFor(int res, PlayGameManager manager, String str) {
        sendGameCenterScores(res, str);
    }

    /**
     * Posts the callback with zero delay through ThreadUtils and picks the receiver by
     * MJSDK.callType. Type 2 goes to CallBackInterfaceForCocos, 3 to MJSDK.callbackUnity and 4 to
     * the JS callback registered under "onGetGameCenterScores"; any other value only logs an
     * error.
     */
    public static void sendGameCenterScores(int res, String str) {

        // The start time passed to e_2.tgFiTCBPE is taken before posting, not when the callback
        // runs.
        long start = System.currentTimeMillis();
        ThreadUtils.instance.postOnLooperDelayed(() -> {

            // callType is read when the posted callback runs, not when the result was produced.
            if (MJSDK.callType == 2) {
                CallBackInterfaceForCocos.nativGetGameCenterScores(res, str);
            } else if (MJSDK.callType == 3) {
                CallBackInterfaceForUnity callbackUnity = MJSDK.callbackUnity;
                if (callbackUnity != null) {
                    callbackUnity.onGetGameCenterScoresListener(res, str);
                } else {
                    LogUtil.logError("gamecenter unity MJSDK.callbackUnity == null");
                }
            } else if (MJSDK.callType == 4) {
                Map<String, String> mapCallbackJS = MJSDK.mapCallbackJS;
                // Both the JS callback object and the id map must be set; a missing id for
                // onGetGameCenterScores only logs a warning, and the result is dropped.
                if (MJSDK.callbackJS != null && mapCallbackJS != null) {
                    String callBackId = mapCallbackJS.get("onGetGameCenterScores");
                    if (callBackId != null) {
                        // Result and payload are joined by four colons; for example, result 1 with
                        // "[]" becomes "1::::[]".
                        String message = res + "::::" + str;
                        MJSDK.callbackJS.onGetGameCenterScores(callBackId, message);
                    } else {
                        LogUtil.logWarn("gamecenter js not regist onGetGameCenterScores");
                    }
                } else {
                    LogUtil.logError("gamecenter js MJSDK.callbackJS == null");
                }
            } else {
                LogUtil.logError("gamecenter NO CALL TYPE");
            }

            // Runs after whichever branch was taken, including the error branches.
            e_2.tgFiTCBPE(start, "loadGameCenterScoresCallback");
        }, 0);

    }
}
