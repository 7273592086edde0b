/*
 * Whichever dialog button is pressed, asks for external storage write permission on
 * MJSDK.currentActivity.
 */
package app.telsalia;

import android.content.DialogInterface;

import androidx.core.app.ActivityCompat;

import com.cfqy.sdk.base.MJSDK;

public final class StoragePermissionRequester implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        String[] permissions = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"};
        // 0x65 is the request code that the activity's permission result callback receives for
        // this request.
        ActivityCompat.requestPermissions(MJSDK.currentActivity, permissions, 0x65);
    }
}
