// Stand-in for the AppLovin SDK (MAX mediation): plain ads that load and show on request; no money moves.
package com.applovin.mediation;

public class MaxAdWaterfallInfo {
    private final String name;
    private final long latencyMillis;

    public MaxAdWaterfallInfo(String name, long latencyMillis) {
        this.name = name;
        this.latencyMillis = latencyMillis;
    }

    public String getName() {
        return name;
    }

    public String getTestName() {
        return "";
    }

    public long getLatencyMillis() {
        return latencyMillis;
    }
}
