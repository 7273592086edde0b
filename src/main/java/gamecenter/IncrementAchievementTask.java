/*
 * Runnable that adds a count to one achievement through the manager's achievements client,
 * checking the signed-in flag when it runs rather than when it is created.
 */
package gamecenter;

public final class IncrementAchievementTask implements Runnable {
   public final PlayGameManager manager;
   public final String achievementId;
   public final int increments;

   public IncrementAchievementTask(int increments, PlayGameManager manager, String achievementId) {
      this.manager = manager;
      this.achievementId = achievementId;
      this.increments = increments;
   }

   @Override
   public final void run() {
      if (PlayGameManager.isSignedIn(this.manager)) {
         PlayGameManager.getAchievementsClient(this.manager).increment(this.achievementId, this.increments);
      }
   }
}
