/*
 * A Runnable that puts its text on the system clipboard as plain text labelled "clip label". It
 * needs MJSDK.currentActivity to be non-null when it runs.
 */
package app.telsalia;

import android.content.ClipData;
import android.content.ClipboardManager;

import com.cfqy.sdk.base.MJSDK;

public final class ClipboardCopyTask implements Runnable {
    public final String text;

    public ClipboardCopyTask(String text) {
        this.text = text;
    }

    @Override
    public void run() {
        ((ClipboardManager) MJSDK.currentActivity.getApplicationContext().getSystemService("clipboard")).setPrimaryClip(ClipData.newPlainText("clip label", this.text));
    }
}
