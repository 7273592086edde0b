/*
 * Copies one bundled asset, opened through the application context of MJSDK.currentActivity, into
 * the file at filePath when run, so the copy can be handed to any thread or executor. Any failure
 * is only printed.
 */
package app.telsalia;

import com.cfqy.sdk.base.MJSDK;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public final class AssetCopyTask implements Runnable {
    public final String filePath;
    public final String assetName;

    public AssetCopyTask(String filePath, String assetName) {
        this.filePath = filePath;
        this.assetName = assetName;
    }

    @Override
    public final void run() {
        try {
            File output = new File(filePath);
            // Opening the output stream creates the file or truncates an existing one, so a
            // failure partway through leaves only the bytes written so far.
            try (InputStream input = MJSDK.currentActivity.getApplicationContext().getAssets().open(assetName);
            FileOutputStream outputStream = new FileOutputStream(output)) {
            int byteRead;
            byte[] induceMethods = new byte[1024];
            while ((byteRead = input.read(induceMethods)) != -1) {
                outputStream.write(induceMethods, 0, byteRead);
            }
            outputStream.flush();

            // The try closes both streams as well when an exception ends the copy early.
            input.close();
            outputStream.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
