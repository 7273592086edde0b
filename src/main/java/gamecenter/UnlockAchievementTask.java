/*
 * Runnable that unlocks one achievement through the manager's achievements client, checking the
 * signed-in flag when it runs rather than when it is created.
 */
package gamecenter;

public final class UnlockAchievementTask implements Runnable {
   public final PlayGameManager manager;
   public final String achievementId;

   public UnlockAchievementTask(PlayGameManager manager, String achievementId) {
      this.manager = manager;
      this.achievementId = achievementId;
   }

   @Override
   public final void run() {
      if (PlayGameManager.isSignedIn(this.manager)) {
         PlayGameManager.getAchievementsClient(this.manager).unlock(this.achievementId);
      }
   }
}
