/*
 * Task failure listener that only prints the exception's stack trace.
 */
package gamecenter;

import com.google.android.gms.tasks.OnFailureListener;

public final class StackTraceFailureListener implements OnFailureListener {
   @Override
   public final void onFailure(Exception e) {
      e.printStackTrace();
   }
}
