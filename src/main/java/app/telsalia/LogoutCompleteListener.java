/*
 * Logs the same fixed message on every completion and never checks task.isSuccessful().
 */
package app.telsalia;

import com.cfqy.sdk.utils.LogUtil;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

public final class LogoutCompleteListener implements OnCompleteListener {
    @Override
    public void onComplete(Task task) {
        LogUtil.logDebug("google lgoout success");
    }
}
