/*
 * Runnable that posts a score to a leaderboard through the manager's client; signedIn is read at
 * run time, so a sign-out before then drops the score.
 */
package gamecenter;

public final class SubmitScoreTask implements Runnable {
	public final PlayGameManager manager;
	public final String leaderboardId;
	public final int score;

	public SubmitScoreTask(int score, PlayGameManager manager, String leaderboardId) {
		this.manager = manager;
		this.leaderboardId = leaderboardId;
		this.score = score;
	}

	@Override
	public final void run() {
	   if (PlayGameManager.isSignedIn(this.manager)) {
		   PlayGameManager.getLeaderboardsClient(this.manager).submitScore(this.leaderboardId, score);
	   }
	}
}
