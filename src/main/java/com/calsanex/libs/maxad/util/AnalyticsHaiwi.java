/*
 * Turns ad events into Firebase Analytics events. Each public method builds a Bundle of parameters
 * and passes it to log with an event name. initContenx must run first, because log gets its
 * FirebaseAnalytics instance from the stored application context.
 */
package com.calsanex.libs.maxad.util;

import android.content.Context;
import android.os.Bundle;

import com.applovin.mediation.MaxAd;
import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Ad show and click events of the ads library, sent through Firebase Analytics (initContenx first).
 */
public class AnalyticsHaiwi {

    private static AnalyticsHaiwi instance;
    private Context context;

    public synchronized static AnalyticsHaiwi getInstance() {
        if (instance == null) instance = new AnalyticsHaiwi();
        return instance;
    }

    public void initContenx(Context _context) {
        // Keeps the application context rather than the caller's, so the singleton does not hold
        // on to an activity.
        context = _context.getApplicationContext();
    }

    /** An ad impression reported by the MAX SDK. */
    public void onAdShow(MaxAd ad) {
        Bundle bundle = new Bundle();
        // The MaxAd itself is not read; every impression gets the same platform parameter.
        bundle.putString("ad_platform", "appLovin");
        log("ad_impression", bundle);
    }

    /** One event per ad type, e.g. "banner_show". */
    public void onAdShow(String adType) {
        log(adType + "_show", new Bundle());
    }

    public void AdShow(String adType, String sceneName) {
        Bundle bundle = new Bundle();
        bundle.putString("ad_type", adType);
        bundle.putString("scene", sceneName);
        log("ad_show", bundle);
    }

    public void AdClick(String adType) {
        Bundle bundle = new Bundle();
        bundle.putString("ad_type", adType);
        log("ad_click", bundle);
    }

    private void log(String event, Bundle bundle) {
        FirebaseAnalytics.getInstance(context).logEvent(event, bundle);
    }
}
