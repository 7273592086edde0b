/*
 * Background thread that uploads a local file to Firebase Storage under a path built from
 * remoteDir, h_2.getInstance().MJgVe() and the UTC date. When the upload succeeds, onDone is
 * posted to the looper thread. When it fails, UploadFailureListener logs the error. If the file is
 * missing, or building the upload throws, the thread ends without running onDone.
 */
package app.telsalia;

import android.net.Uri;

import com.cfqy.sdk.utils.LogUtil;
import com.facebook.m.t.s.c_2;
import com.facebook.m.t.s.h_2;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;

import java.io.File;
import java.util.Calendar;
import java.util.TimeZone;

import sdk.core.ThreadUtils;

public final class FileUploadThread extends Thread {
    public final String filePath;
    public final String remoteDir;
    public final boolean useAndroidPath;
    /**
     * Optional. When it is null, nothing is posted on success.
     */
    public final Runnable onDone;

    public FileUploadThread(String filePath, String remoteDir, boolean useAndroidPath, Runnable onDone) {
        this.filePath = filePath;
        this.remoteDir = remoteDir;
        this.useAndroidPath = useAndroidPath;
        this.onDone = onDone;
    }

    @Override
    public void run() {
        super.run();
        setName("MJFbUFE");
        FirebaseStorage firebaseStorage = FirebaseStorage.getInstance();
        StorageReference storageRef = firebaseStorage.getReference();
        try {
            File file = new File(filePath);
            if (!file.exists()) {
                LogUtil.logError("ulFiEF failed, file not exist");
                return;
            }
            Uri uri = Uri.fromFile(file);
            Calendar calendar = Calendar.getInstance();
            // A value of 0 keeps the device clock. Any other value is multiplied by 1000 as
            // seconds, so 1000 becomes 1000000 ms.
            long networkTime = h_2.getNtUTS();
            if (0 != networkTime) {
                calendar.setTimeInMillis(networkTime * 1000L);
            }
            // Setting the zone after the time keeps the same instant, so the fields read below are
            // UTC fields.
            calendar.setTimeZone(TimeZone.getTimeZone("UTC"));

            String year = "" + calendar.get(Calendar.YEAR);
            // Calendar.MONTH counts from 0, hence the +1. No zero padding is added, so the third
            // month gives "3".
            String month = "" + (calendar.get(Calendar.MONTH) + 1);
            String day = "" + calendar.get(Calendar.DAY_OF_MONTH);

            // Regular uploads are grouped by channel per month, the others go under exception/ per day
            String remotePath = null;
            if (useAndroidPath) {
                remotePath = remoteDir + "/android/" + h_2.getInstance().MJgVe() + "/" + year + "/" + month + "/" + c_2.getCny() + "/" + uri.getLastPathSegment();
            } else {
                // For example, remoteDir "r" and file "a.log" give
                // r/exception/android/<MJgVe>/<year>/<month>/<day>/a.log.
                remotePath = remoteDir + "/exception/android/" + h_2.getInstance().MJgVe() + "/" + year + "/" + month + "/" + day + "/" + uri.getLastPathSegment();
            }
            StorageReference fileRef = storageRef.child(remotePath);
            UploadTask uploadTask = fileRef.putFile(uri);
            uploadTask.addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                @Override
                public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                    LogUtil.logDebug("ulFiEF success");
                    if (null != onDone) {
                        // onDone is posted with delay 0 instead of being run inside the Firebase
                        // callback.
                        ThreadUtils.instance.postOnLooperThread(onDone, 0);
                    }
                }
            });

            uploadTask.addOnFailureListener(new UploadFailureListener());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
