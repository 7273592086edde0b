/*
 * Task callback that, when run, casts its listener to a_2.r and schedules a b_2 built from it on
 * the main thread after 2000 ms. A null listener does nothing, and any other TaskListener type
 * fails the cast.
 */
package ads.mediation;

import com.facebook.m.t.s.a_2;
import com.facebook.m.t.s.b_2;

import tasks.TaskCallback;
import tasks.TaskListener;

import sdk.core.ThreadUtils;

public final class DelayedReportTask implements TaskCallback {
    public final TaskListener listener;

    public DelayedReportTask(TaskListener taskListener) {
        this.listener = taskListener;
    }

    @Override
    public final void onTaskRun() {
        TaskListener taskListener = this.listener;
        if (taskListener != null) {
            a_2.r reportTask = (a_2.r) taskListener;
            ThreadUtils.instance.runOnMainThread(new b_2(reportTask), 2000);
        }
    }
}
