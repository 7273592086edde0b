package app.telsalia;

import com.facebook.m.t.s.f_2;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

/**
 * Applies the values when loaded; otherwise waits for a second task and
 * reports status 2 if that one does not load either.
 */
public final class ConfigLoadCompleteWithFallback implements OnCompleteListener {
    public final f_2 loader;
    public final String key;
    public final String value;

    public ConfigLoadCompleteWithFallback(f_2 loader, String key, String value) {
        this.loader = loader;
        this.key = key;
        this.value = value;
    }

    @Override
    public final void onComplete(Task task) {
        TaskResultRecorder.recordResult(task, loader);
        if (f_2.lastTaskSucceeded(loader)) {
            f_2.saveUserValueAndReport(loader, key, value);
        } else {
            // A second anonymous sign-in gets one more chance; status 2 is reported only if it
            // fails as well.
            f_2.auth(loader).signInAnonymously().addOnCompleteListener(new OnCompleteListener() {
                @Override
                public final void onComplete(Task task2) {
                    TaskResultRecorder.recordResult(task2, loader);
                    if (f_2.lastTaskSucceeded(loader)) {
                        f_2.saveUserValueAndReport(loader, key, value);
                    } else {
                        f_2.reportSaveStatus(loader, 2);
                    }
                }
            });
        }
    }
}
