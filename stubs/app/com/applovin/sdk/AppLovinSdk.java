// Stand-in for the AppLovin MAX SDK (not served), written from the callers in com.calsanex.libs.maxad.
package com.applovin.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class AppLovinSdk {
    public interface SdkInitializationListener {
        void onSdkInitialized(AppLovinSdkConfiguration configuration);
    }

    private static AppLovinSdk instance;

    public static synchronized AppLovinSdk getInstance(Context context) {
        if (instance == null) instance = new AppLovinSdk();
        return instance;
    }

    public void setMediationProvider(String provider) {
        // Only logs; AppLovin records the provider.
        Log.d("AppLovinSdk", "setMediationProvider: " + provider);
    }

    /** Calls back on the main looper; the stand-in shows no consent dialog, so consent does not apply. */
    public static void initializeSdk(Context context, final SdkInitializationListener listener) {
        // Initializes no ad networks before calling back, unlike AppLovin.
        new Handler(Looper.getMainLooper()).post(() ->
                listener.onSdkInitialized(() -> AppLovinSdkConfiguration.ConsentDialogState.DOES_NOT_APPLY));
    }
}
