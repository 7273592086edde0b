/*
 * Logs a message, then kills the current process and exits with the given code.
 */
package ads.mediation;

import com.cfqy.sdk.utils.LogUtil;

public abstract class AppExitHelper {
    public static void exitApp(String str, int exitCode) {
        LogUtil.logError(str);
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(exitCode);
    }
}
