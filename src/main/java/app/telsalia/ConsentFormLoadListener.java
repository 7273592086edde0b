/*
 * Reacts to a loaded consent form by branching on the consent status. REQUIRED keeps the form on
 * the owner and then either calls showCF or sets setNeedOwnGdprDialog to TRUE. Every other status
 * settles consent and sets that flag to FALSE, but only while MJSDK.getIsUseOGRDg() is true;
 * otherwise the app is exited.
 */
package app.telsalia;

import com.cfqy.sdk.base.MJSDK;
import com.facebook.m.t.s.a_2;
import com.facebook.m.t.s.c_2;
import com.facebook.m.t.s.h_2;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.UserMessagingPlatform;

import ads.mediation.AppExitHelper;

public final class ConsentFormLoadListener implements UserMessagingPlatform.OnConsentFormLoadSuccessListener {
    public final a_2 owner;
    public final ConsentInformation consentInfo;
    public final boolean showForm;

    public ConsentFormLoadListener(a_2 owner, ConsentInformation consentInfo, boolean showForm) {
        this.owner = owner;
        this.consentInfo = consentInfo;
        this.showForm = showForm;
    }

    @Override
    public final void onConsentFormLoadSuccess(ConsentForm consentForm) {
        // The REQUIRED branch does not consult getIsUseOGRDg, and it keeps the form before either
        // showCF or the flag is applied.
        if (consentInfo.getConsentStatus() == ConsentInformation.ConsentStatus.REQUIRED) {
            a_2.keepConsentForm(owner, consentForm);
            if (showForm) {
                owner.showCF();
            } else {
                a_2.setNeedOwnGdprDialog(owner, Boolean.TRUE);
            }
        } else if (consentInfo.getConsentStatus() == ConsentInformation.ConsentStatus.NOT_REQUIRED) {
            if (MJSDK.getIsUseOGRDg()) {
                c_2.setSPI(h_2.getInstance().gUILFN(), "gdprStatus", 3);
                a_2.settleConsent(owner);
                a_2.setNeedOwnGdprDialog(owner, Boolean.FALSE);
            } else {
                AppExitHelper.exitApp("must use our own gdpr dlg", 0);
            }
        } else {
            // Statuses other than REQUIRED and NOT_REQUIRED, such as UNKNOWN or OBTAINED, settle
            // consent without writing gdprStatus.
            if (MJSDK.getIsUseOGRDg()) {
                a_2.settleConsent(owner);
                a_2.setNeedOwnGdprDialog(owner, Boolean.FALSE);
            } else {
                AppExitHelper.exitApp("must use our own gdpr dlg", 0);
            }
        }
    }
}
