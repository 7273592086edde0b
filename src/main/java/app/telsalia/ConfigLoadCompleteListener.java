/*
 * Handles a Play services Task paired with one key and value, making a single attempt with no
 * extra sign-in.
 */
package app.telsalia;

import com.facebook.m.t.s.f_2;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

/**
 * Records the task result, then applies key and value if the task succeeded, or reports status 2.
 */
public final class ConfigLoadCompleteListener implements OnCompleteListener {
    public final f_2 loader;
    public final String key;
    public final String value;

    public ConfigLoadCompleteListener(f_2 loader, String key, String value) {
        this.loader = loader;
        this.key = key;
        this.value = value;
    }

    @Override
    public final void onComplete(Task task) {
        // lastTaskSucceeded takes only loader and not the task, so this recording step has to stay
        // ahead of the check.
        TaskResultRecorder.recordResult(task, loader);
        if (f_2.lastTaskSucceeded(loader)) {
            f_2.saveUserValueAndReport(loader, key, value);
        } else {
            // Status 2 follows this single failure, while ConfigLoadCompleteWithFallback first
            // tries another anonymous sign-in.
            f_2.reportSaveStatus(loader, 2);
        }
    }
}
