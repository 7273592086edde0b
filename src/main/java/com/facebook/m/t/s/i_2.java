package com.facebook.m.t.s;

import app.telsalia.MonitorStarter;

import sdk.core.ThreadUtils;

/** Heartbeat owner: MonitorStarter starts the heartbeat once the store is ready. */
public final class i_2 {
    public static i_2 instance;
    /** When set, the next heartbeat comes after 10 s instead of 120 s. */
    public boolean shortNextBeat;
    public boolean started;
    /**
     * Static and never reset, so the first beat reports n 1 and counting goes on for the life of
     * the process.
     */
    private static int beats;

    public static synchronized i_2 getInstance() {
        if (instance == null) {
            instance = new i_2();
        }
        return instance;
    }

    public synchronized void start() {
        if (!started) {
            started = true;
            // started is set before posting, so a second call never posts again.
            ThreadUtils.instance.postOnLooperThread(new MonitorStarter(this), 0L);
        }
    }

    /** Runs once on the heartbeat thread before the first beat. */
    public static void nIPT() {
        e_2.fiE("mj_heartbeat_start", "{}");
    }

    /** One heartbeat, on the looper thread. */
    public static void pThR() {
        beats++;
        // ts is 0 while the network time is unknown.
        e_2.fiE("mj_heartbeat", "{\"n\":" + beats + ",\"ts\":" + h_2.getNtUTS() + "}");
    }
}
