package com.cfqy.sdk.other;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.cfqy.sdk.utils.LogUtil;

/** Runs in its own process (see the manifest), so it outlives the kill after an ANR. */
public class MonitorService extends Service {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtil.logDebug("MonitorService started");
        // START_STICKY asks the system to restart the service after it is killed, passing a null
        // intent.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Null means the service can only be started, never bound.
        return null;
    }
}
