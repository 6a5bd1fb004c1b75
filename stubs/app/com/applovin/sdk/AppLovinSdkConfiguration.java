// Stand-in for the AppLovin MAX SDK (not served), written from the callers in com.calsanex.libs.maxad.
package com.applovin.sdk;

public interface AppLovinSdkConfiguration {
    /**
     * AppLovin's enum also has UNKNOWN.
     */
    enum ConsentDialogState { APPLIES, DOES_NOT_APPLY }

    ConsentDialogState getConsentDialogState();
}
