/*
 * Makes a single attempt: on recorded success it stores key and value through
 * saveUserValueQuietly, and on failure it does nothing, with no retry and no status report.
 */
package app.telsalia;

import com.facebook.m.t.s.f_2;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

public final class ConfigLoadSimpleListener implements OnCompleteListener {
    public final f_2 loader;
    public final String key;
    public final String value;

    public ConfigLoadSimpleListener(f_2 loader, String key, String value) {
        this.loader = loader;
        this.key = key;
        this.value = value;
    }

    @Override
    public final void onComplete(Task task) {
        // The check below reads loader rather than task, so recording must happen first.
        TaskResultRecorder.recordResult(task, loader);
        if (f_2.lastTaskSucceeded(loader)) {
            f_2.saveUserValueQuietly(loader, key, value);
        }
    }
}
