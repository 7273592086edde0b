package restart;

import android.app.Activity;
import android.content.Intent;

/** Restarts the app through its launch intent; restartTimes counts the restarts of this run. */
public final class AppRestarter {
    public static int restartTimes;

    public static void restart(Activity activity) {
        // Counted even when no launch intent is found.
        restartTimes++;
        Intent launch = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
        if (launch != null) {
            // CLEAR_TASK together with NEW_TASK starts a fresh task in place of the old
            // activities.
            launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            activity.startActivity(launch);
        }
        // Runs even without a launch intent; then the app only closes.
        activity.finish();
    }
}
