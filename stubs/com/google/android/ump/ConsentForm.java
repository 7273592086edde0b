// Stand-in for Google UMP (User Messaging Platform) consent.
// show() records the showing and dismisses at once with consent obtained.
package com.google.android.ump;

import android.app.Activity;

public class ConsentForm {
    public interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError error);
    }

    public int shownCount;

    public void show(Activity activity, OnConsentFormDismissedListener listener) {
        shownCount++;
        ConsentInformation.status = ConsentInformation.ConsentStatus.OBTAINED;
        listener.onConsentFormDismissed(null);
    }
}
