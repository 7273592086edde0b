// Stand-in for the AppLovin SDK (MAX mediation): plain ads that load and show on request; no money moves.
package com.applovin.sdk;

public class AppLovinSdkConfiguration {
    public enum ConsentDialogState { UNKNOWN, APPLIES, DOES_NOT_APPLY }

    /** What the stand-in's init reports; a test may set it. */
    public static ConsentDialogState consentDialogState = ConsentDialogState.UNKNOWN;

    public ConsentDialogState getConsentDialogState() {
        return consentDialogState;
    }
}
