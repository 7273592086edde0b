package app.telsalia;

import com.google.android.gms.tasks.OnSuccessListener;

/**
 * Success listener for void tasks that ignores the result.
 */
public final class VoidSuccessListener implements OnSuccessListener {
    @Override
    public void onSuccess(Object obj) {
        Void result = (Void) obj;
    }
}
