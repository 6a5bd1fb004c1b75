// Stand-in for the Tenjin SDK (not served), written from the caller in com.example.littleGame.MyApplication:
// it only logs.
package com.tenjin.android;

import android.content.Context;
import android.util.Log;

public class TenjinSDK {
    public enum AppStoreType { googleplay }

    private static TenjinSDK instance;
    private final String apiKey;
    private AppStoreType appStore;

    private TenjinSDK(String apiKey) {
        this.apiKey = apiKey;
    }

    public static synchronized TenjinSDK getInstance(Context context, String apiKey) {
        if (instance == null) instance = new TenjinSDK(apiKey);
        return instance;
    }

    public void setAppStore(AppStoreType appStore) {
        this.appStore = appStore;
    }

    public void connect() {
        // Only logs; Tenjin's connect reports the app open to its servers.
        Log.d("TenjinSDK", "connect: apiKey=" + apiKey + ", appStore=" + appStore);
    }
}
