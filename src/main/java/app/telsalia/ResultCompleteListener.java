package app.telsalia;

import com.facebook.m.t.s.f_2;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

/**
 * Records the task result, then calls f_2.sendUserId with code and tag if the task succeeded;
 * otherwise it retries once after the anonymous sign-in.
 */
public final class ResultCompleteListener implements OnCompleteListener {
    public final int code;
    public final f_2 owner;
    public final String tag;

    public ResultCompleteListener(f_2 owner, String tag, int code) {
        this.owner = owner;
        this.tag = tag;
        this.code = code;
    }

    @Override
    public void onComplete(Task task) {
        TaskResultRecorder.recordResult(task, owner);
        // The same check runs again after the second task completes; if it fails a second time,
        // nothing further happens.
        if (f_2.lastTaskSucceeded(owner)) {
            f_2.sendUserId(code, owner, tag, f_2.userId(owner));
            return;
        }
        f_2.auth(owner).signInAnonymously().addOnCompleteListener(new OnCompleteListener() {
            @Override
            public void onComplete(Task task) {
                TaskResultRecorder.recordResult(task, owner);
                if (f_2.lastTaskSucceeded(owner)) {
                    f_2.sendUserId(code, owner, tag, f_2.userId(owner));
                }
            }
        });
    }
}
