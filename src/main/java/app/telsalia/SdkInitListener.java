/*
 * Handles completion of AppLovin SDK initialisation. When MJSDK.getGDPRType() is 1, the stored
 * gdprStatus and the reported consent dialog state together choose calls to a_2.settleConsent and
 * a_2.setNeedOwnGdprDialog on owner. In each of these branches, a false MJSDK.getIsUseOGRDg()
 * exits the app instead.
 */
package app.telsalia;

import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.cfqy.sdk.base.MJSDK;
import com.facebook.m.t.s.a_2;
import com.facebook.m.t.s.c_2;
import com.facebook.m.t.s.e_2;
import com.facebook.m.t.s.h_2;

import ads.mediation.AppExitHelper;
import sdk.core.ThreadUtils;

// 日志：“max init success”
public final class SdkInitListener implements AppLovinSdk.SdkInitializationListener {
    /**
     * Handles AppLovin MAX init: logs a breadcrumb, applies the GDPR flow when the type is 1, then
     * optionally sets owner.initSettled after two seconds.
     */
    public final a_2 owner;
    public final boolean deferUpdate;

    public SdkInitListener(a_2 owner, boolean deferUpdate) {
        this.owner = owner;
        this.deferUpdate = deferUpdate;
    }

    @Override
    public final void onSdkInitialized(AppLovinSdkConfiguration configuration) {
        e_2.logEmbraceBreadcrumb("max init success");
        if (1 == MJSDK.getGDPRType()) {
            // A stored gdprStatus of 0 lets the consent dialog state decide; any other stored
            // value goes straight to settleConsent.
            if (0 == c_2.getSPI(h_2.getInstance().gUILFN(), "gdprStatus")) {
                if (configuration.getConsentDialogState() == AppLovinSdkConfiguration.ConsentDialogState.APPLIES) {
                    if (MJSDK.getIsUseOGRDg()) {
                        a_2.setNeedOwnGdprDialog(owner, Boolean.TRUE);
                    } else {
                        AppExitHelper.exitApp("must use our own gdpr dlg", 0);
                    }
                } else if (configuration.getConsentDialogState() == AppLovinSdkConfiguration.ConsentDialogState.DOES_NOT_APPLY) {
                    // DOES_NOT_APPLY stores 3 in gdprStatus before settling, so a later check of
                    // that key here sees a non-zero value and takes the settle branch.
                    if (MJSDK.getIsUseOGRDg()) {
                        c_2.setSPI(h_2.getInstance().gUILFN(), "gdprStatus", 3);
                        a_2.settleConsent(owner);
                        a_2.setNeedOwnGdprDialog(owner, Boolean.FALSE);
                    } else {
                        AppExitHelper.exitApp("must use our own gdpr dlg", 0);
                    }
                } else {
                    // Any other state, such as UNKNOWN, clears the flag without settling consent
                    // or storing a status.
                    if (MJSDK.getIsUseOGRDg()) {
                        a_2.setNeedOwnGdprDialog(owner, Boolean.FALSE);
                    } else {
                        AppExitHelper.exitApp("must use our own gdpr dlg", 0);
                    }
                }
            } else {
                if (MJSDK.getIsUseOGRDg()) {
                    a_2.settleConsent(owner);
                    a_2.setNeedOwnGdprDialog(owner, Boolean.FALSE);
                } else {
                    AppExitHelper.exitApp("must use our own gdpr dlg", 0);
                }
            }
        }
        // The two-second deferral runs whatever the GDPR type, after the consent calls above.
        if (deferUpdate){
            ThreadUtils.getInstance().postOnMainThreadDelayed(new Runnable() {
                @Override
                public void run() {
                    owner.initSettled = true;
                }
            }, 2000);
        }
    }
}
