// Stand-in for androidx.core.app.ActivityCompat (served only as an Android archive, which a plain
// Maven build cannot put on its class path): hands the request to the platform's Activity.
package androidx.core.app;

import android.app.Activity;

public class ActivityCompat {
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }
}
