// Stand-in for Firebase Analytics (the served package needs 39 AARs for two calls), written from the callers in
// org.cocos2dx.javascript.utils.AnalyticsHaiwi: each event is logged (tag "FirebaseAnalytics"), nothing is sent.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.TreeMap;

public final class FirebaseAnalytics {
    private static FirebaseAnalytics instance;

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) instance = new FirebaseAnalytics();
        return instance;
    }

    /** Logs "name {key=value, ...}" with the keys sorted. */
    public void logEvent(String name, Bundle params) {
        TreeMap<String, Object> values = new TreeMap<>();
        for (String key : params.keySet()) {
            values.put(key, params.get(key));
        }
        // Only logs, unlike Firebase, which also uploads the event; null params throw here.
        Log.i("FirebaseAnalytics", name + " " + values);
    }
}
