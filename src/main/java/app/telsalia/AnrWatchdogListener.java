/*
 * Reacts to an ANR reported by AnrWatchDog and does nothing while state.skipAnr is set. It stores
 * happenedANR and anrCount under "userinfo_local", then passes the count and the detail built from
 * the three monitors of the shared h_2 state to e_2. It also reports the activity name given by
 * WfApp.closeAdActivity. After that it may restart MonitorService and schedule a process kill 5000
 * ms later, and it kills the process at once when h_2.niIARUeEAP() is true. One outer try wraps
 * the whole sequence, so any exception skips every later step.
 */
package app.telsalia;

import config.AdConfig;

import watchdog.AnrError;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Process;

import com.cfqy.sdk.base.MJSDK;
import com.cfqy.sdk.base.WfApp;
import com.cfqy.sdk.other.MonitorService;
import com.cfqy.sdk.utils.LogUtil;
import com.facebook.m.t.s.c_2;
import com.facebook.m.t.s.e_2;
import com.facebook.m.t.s.f_2;
import com.facebook.m.t.s.h_2;

import anr.AnrWatchDog;

import org.json.JSONObject;

import sdk.core.StringChecks;
import sdk.core.ThreadUtils;

public final class AnrWatchdogListener implements AnrWatchDog.AnrHandler {
    public final h_2 state;

    public AnrWatchdogListener(h_2 state) {
        this.state = state;
    }

    @Override
    public void onAnr(AnrError anrInfo) {
        // Skipped entirely while the state flag skipAnr is set.
        if (this.state.skipAnr) {
            return;
        }
        try {
            // Read once, so every later check uses the same activity. When it is null, the close
            // report and the service restart are skipped, but both kill paths below can still run.
            Activity activity = MJSDK.currentActivity;
            boolean anrKill = true;
            c_2.setSPI("userinfo_local", "happenedANR", 1);
            // The int returned by addSPI is what gets sent: as "tga_anrCount" in the JSON and as a
            // string to fiSUP.
            int addSpValue = c_2.addSPI("userinfo_local", "anrCount", 1);
            JSONObject jSONObject = new JSONObject();
            jSONObject.put("tga_anrCount", addSpValue);
            e_2.setTGRUP(jSONObject.toString());
            e_2.fiSUP("mt_anrusr", "" + addSpValue);
            e_2.tgFiTANRDE(h_2.anrDetail(this.state.mainMonitor, this.state.handlerMonitor, this.state.unityMonitor));
            e_2.logEmbraceBreadcrumb("mj anr watchdog " + MJSDK.gtAMy());
            if (activity != null) {
                Application application = activity.getApplication();
                if (application instanceof WfApp) {
                    String closeAdActivity = ((WfApp) application).closeAdActivity();
                    if (!StringChecks.isEmpty(closeAdActivity)) {
                        AdConfig closeParams = new AdConfig();
                        closeParams.params.put("ac", closeAdActivity);
                        // This inner try swallows a failure of either report, so the kill checks
                        // below still run.
                        try {
                            e_2.fiE("mt_ANR_close", closeParams.toJsonString());
                            MJSDK.TGE("tga_ANR_close", closeParams.toJsonString());
                        } catch (Exception unused) {
                        }
                    }
                }
            }
            LogUtil.logDebug("check LowMemory");
            // A value of 0 or less turns off both kill paths guarded by anrKill. The niIARUeEAP
            // path ignores this setting.
            if (f_2.getFiCL("mjsdkAnrKill") <= 0) {
                anrKill = false;
            }
            if (anrKill && activity != null && h_2.iApFendMx() && h_2.gAEScFS() >= 60) {
                ThreadUtils.instance.postOnLooperThread(new Runnable() {
                    @Override
                    public void run() {
                        e_2.TGFlu();
                    }
                }, 0);
                activity.getApplicationContext().stopService(new Intent(activity.getApplicationContext(), MonitorService.class));
                activity.getApplicationContext().startService(new Intent(activity.getApplicationContext(), MonitorService.class));
            }
            // Same test as above but without the activity check. The kill is posted with a delay
            // of 5000 ms, after the TGFlu post with delay 0.
            if (anrKill && h_2.iApFendMx() && h_2.gAEScFS() >= 60) {
                ThreadUtils.instance.postOnLooperThread(new Runnable() {
                    @Override
                    public void run() {
                        LogUtil.logDebug("onLowMemory");
                        Process.killProcess(Process.myPid());
                        System.exit(0);
                    }
                }, 5000);
            }
            if (h_2.niIARUeEAP()) {
                LogUtil.logDebug("onLowMemory");
                Process.killProcess(Process.myPid());
                System.exit(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
