// Stand-in for the AppLovin MAX SDK (not served), written from the callers in com.calsanex.libs.maxad.
package com.applovin.sdk;

import android.content.Context;
import android.util.Log;

public class AppLovinPrivacySettings {
    public static void setIsAgeRestrictedUser(boolean isAgeRestrictedUser, Context context) {
        // Only logs; AppLovin keeps the flag for its ad requests.
        Log.d("AppLovinSdk", "setIsAgeRestrictedUser: " + isAgeRestrictedUser);
    }
}
