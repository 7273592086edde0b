/*
 * Starts the heartbeat thread once KeyValueStore reports ready. Otherwise it posts a new copy of
 * itself to the looper thread to check again 1 s later.
 */
package app.telsalia;

import com.facebook.m.t.s.i_2;

import sdk.core.KeyValueStore;
import sdk.core.ThreadUtils;

public final class MonitorStarter implements Runnable {
    public final i_2 monitor;

    public MonitorStarter(i_2 monitor) {
        this.monitor = monitor;
    }

    @Override
    public final void run() {
        // There is no retry limit: if the store never becomes ready, the check repeats every
        // second.
        if (KeyValueStore.getInstance().ready) {
            new HeartbeatThread(monitor).start();
        } else {
            ThreadUtils.instance.postOnLooperThread(new MonitorStarter(monitor), 1000L);
        }
    }
}
