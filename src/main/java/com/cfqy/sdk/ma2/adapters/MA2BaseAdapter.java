/*
 * Holds the shared state of one network adapter: its config info, load status, load timing and the
 * listener it reports to. Subclasses implement init, load, show and destroy. Callers start a load
 * through loadAdWithAdapter, which stamps the start time. The controller later sets loadEnd, which
 * stamps the end time so getLoadLatencyMs can report the gap. MA2AdapterInfo turns an AdConfig
 * into the fields the adapter reads.
 */
package com.cfqy.sdk.ma2.adapters;

import android.app.Activity;

import com.cfqy.sdk.utils.LogUtil;

import ads.mediation.AdEventListener;

import config.AdConfig;

/**
 * One ad network's ad for a controller: it inits its network, loads, shows, and reports each event
 * to its AdEventListener. status: 0 idle, 1 loading, 2 loaded, 3 failed, 4 playing, 5 started.
 */
public abstract class MA2BaseAdapter {
    /**
     * Uses the codes above; AdControllerBase sets 2 or 3 when a load ends.
     */
    public int status;
    public boolean isOpenTestMode;
    public final Activity activity;
    public final MA2AdapterInfo info;
    public final AdEventListener listener;
    public int postPriority;
    public float adWidth;
    public float adHeight;
    private short loadIndex;
    private String adapterUUID;
    private boolean loadEnd;
    private long loadStart;
    private long loadEndTime;

    public MA2BaseAdapter(Activity activity, MA2AdapterInfo info, AdEventListener listener) {
        this.activity = activity;
        this.info = info;
        this.listener = listener;
        // postPriority starts at the expected price, so it has a value before any revenue is
        // known.
        this.postPriority = info.priority;
    }

    public String getADT() {
        return info.adt;
    }

    public String getAdNetwork() {
        return info.network;
    }

    public String getID() {
        return info.id;
    }

    /** The expected price in micro-units. */
    public int getPriority() {
        return info.priority;
    }

    /** The price paid in micro-units; -1 while not known yet. */
    public int getPostPriority() {
        return postPriority;
    }

    public String getCreativeID() {
        return "";
    }

    public String getMaxAdReviewCreativeID() {
        return "";
    }

    public long getLoadLatencyMs() {
        // Zero until loadEnd is set; for example, a start at 1000 ms and an end at 1350 ms gives
        // 350.
        return loadEndTime == 0L ? 0L : loadEndTime - loadStart;
    }

    public short getLoadIndex() {
        return loadIndex;
    }

    public void setLoadIndex(short loadIndex) {
        this.loadIndex = loadIndex;
    }

    public void setAdapterUUID(String uuid) {
        this.adapterUUID = uuid;
    }

    public boolean getLoadEnd() {
        return loadEnd;
    }

    public void setLoadEnd(boolean loadEnd) {
        this.loadEnd = loadEnd;
        // Clearing loadEnd also clears the end time, so latency reads 0 again until the next end.
        this.loadEndTime = loadEnd ? System.currentTimeMillis() : 0L;
    }

    public int initTestRetryCount() {
        return info.retry;
    }

    public void initTimeOut() {
        LogUtil.logErrorFormat("ma2", getADT(), "init timeout " + adapterUUID);
    }

    public boolean isNeedMainThreadInit() {
        return true;
    }

    public boolean isNeedMainThreadLoad() {
        return true;
    }

    public void setAdSize(float width, float height) {
        this.adWidth = width;
        this.adHeight = height;
    }

    public boolean hasRevenueCallback() {
        return false;
    }

    /** Starts the network's init when it has not started. */
    public abstract void checkAndInitSDK();

    /** 2 ready, 4 still starting, anything else failed. */
    public abstract int getInitStatus();

    public void loadAdWithAdapter() {
        // Stamps the start time before delegating, so the latency covers the whole network load.
        loadStart = System.currentTimeMillis();
        loadAd();
    }

    protected abstract void loadAd();

    public abstract boolean isReady();

    public abstract void show();

    public abstract void onDestroy();

    /** An adapter's settings from its config JSON. */
    public static class MA2AdapterInfo {
        public String adt = "";
        public String id = "";
        public String id1 = "";
        public String network = "";
        public String testPriority = "";
        public int priority;
        public int retry = 5;
        public AdConfig config;

        /**
         * Each absent key falls back to its default: empty strings, priority 0 and retry 5. The
         * config is kept whole so subclasses can read their own keys, such as appKey.
         */
        public static MA2AdapterInfo CreateFromJsonObject(AdConfig json) {
            MA2AdapterInfo info = new MA2AdapterInfo();
            info.config = json;
            info.adt = json.containsKey("adt") ? json.getString("adt") : "";
            info.id = json.containsKey("id") ? json.getString("id") : "";
            info.id1 = json.containsKey("id1") ? json.getString("id1") : "";
            info.network = json.containsKey("network") ? json.getString("network") : "";
            info.testPriority = json.containsKey("tp") ? json.getString("tp") : "";
            info.priority = json.containsKey("priority") ? json.getInt("priority") : 0;
            info.retry = json.containsKey("retry") ? json.getInt("retry") : 5;
            return info;
        }
    }
}
