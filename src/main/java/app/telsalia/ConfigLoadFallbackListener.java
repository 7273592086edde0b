package app.telsalia;

import com.facebook.m.t.s.f_2;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

/**
 * Stores the values when loaded; otherwise waits for a second task and
 * stores them if that one loads.
 */
public final class ConfigLoadFallbackListener implements OnCompleteListener {
    public final f_2 loader;
    public final String key;
    public final String value;

    public ConfigLoadFallbackListener(f_2 loader, String key, String value) {
        this.loader = loader;
        this.key = key;
        this.value = value;
    }

    @Override
    public final void onComplete(Task task) {
        TaskResultRecorder.recordResult(task, loader);
        if (f_2.lastTaskSucceeded(loader)) {
            f_2.saveUserValueQuietly(loader, key, value);
        } else {
            // A second anonymous sign-in is tried once; if it also fails nothing is reported.
            f_2.auth(loader).signInAnonymously().addOnCompleteListener(new OnCompleteListener() {
                @Override
                public final void onComplete(Task task2) {
                    TaskResultRecorder.recordResult(task2, loader);
                    if (f_2.lastTaskSucceeded(loader)) {
                        f_2.saveUserValueQuietly(loader, key, value);
                    }
                }
            });
        }
    }
}
