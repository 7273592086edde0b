/*
 * Success callback that ignores its Void result entirely.
 */
package app.telsalia;

import com.google.android.gms.tasks.OnSuccessListener;

public final class VoidSuccessListener implements OnSuccessListener<Void> {
    @Override
    public void onSuccess(Void result) {
    }
}
