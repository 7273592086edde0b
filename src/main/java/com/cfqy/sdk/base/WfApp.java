/*
 * Tracks the app's started activities through lifecycle callbacks it registers on itself, in start
 * order with the most recent last. That list, guarded by its own lock, tells which activity is on
 * top. closeAdActivity finishes the top activity unless it is the launcher activity named in the
 * manifest.
 */
package com.cfqy.sdk.base;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/** The host application: keeps the started activities in order, the top one last. */
public class WfApp extends Application implements Application.ActivityLifecycleCallbacks {
    public final List<Activity> startedActivities = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        registerActivityLifecycleCallbacks(this);
    }

    public String getTopActivityName() {
        synchronized (startedActivities) {
            // An empty list gives an empty name, which isGameActivityTop treats as not the game.
            return startedActivities.isEmpty() ? "" : startedActivities.get(startedActivities.size() - 1).getClass().getName();
        }
    }

    public String getManifestLauncherActivity() {
        Intent launch = getPackageManager().getLaunchIntentForPackage(getPackageName());
        ComponentName component = launch == null ? null : launch.getComponent();
        return component == null ? "" : component.getClassName();
    }

    public boolean isGameActivityTop() {
        String top = getTopActivityName();
        // Both names fall back to an empty string, so the empty check keeps two missing names from
        // matching.
        return !top.isEmpty() && top.equals(getManifestLauncherActivity());
    }

    /** Finishes the top activity when it is not the game's own, and returns its name, else "". */
    public String closeAdActivity() {
        Activity top;
        synchronized (startedActivities) {
            top = startedActivities.isEmpty() ? null : startedActivities.get(startedActivities.size() - 1);
        }
        if (top == null || isGameActivityTop()) {
            return "";
        }
        top.finish();
        return top.getClass().getName();
    }

    @Override
    public void onActivityStarted(Activity activity) {
        synchronized (startedActivities) {
            // Removing first moves a restarted activity to the end instead of listing it twice.
            startedActivities.remove(activity);
            startedActivities.add(activity);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        synchronized (startedActivities) {
            // A stopped activity leaves the list, so only started ones can be reported as top.
            startedActivities.remove(activity);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
