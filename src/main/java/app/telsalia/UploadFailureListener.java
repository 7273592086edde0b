/*
 * Prints the stack trace and logs the message appended to the fixed text with no separator.
 */
package app.telsalia;

import com.cfqy.sdk.utils.LogUtil;
import com.google.android.gms.tasks.OnFailureListener;

public final class UploadFailureListener implements OnFailureListener {
    @Override
    public void onFailure(Exception exception) {
        exception.printStackTrace();
        LogUtil.logError("ulFiEF failed" + exception.getMessage());
    }
}
