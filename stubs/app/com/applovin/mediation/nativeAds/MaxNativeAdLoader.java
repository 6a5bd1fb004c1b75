// Stand-in for the AppLovin MAX SDK (not served), written from the callers in com.calsanex.libs.maxad.
package com.applovin.mediation.nativeAds;

import android.content.Context;
import android.view.ViewGroup;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxStandIn;

import java.util.Map;
import java.util.WeakHashMap;

public class MaxNativeAdLoader {
    /** Each loaded ad's view, for destroy(ad) from any loader (callers destroy an ad with the next loader). */
    private static final Map<MaxAd, MaxNativeAdView> VIEWS = new WeakHashMap<>();
    private final String adUnitId;
    private final Context context;
    private MaxNativeAdListener listener;
    private boolean destroyed;

    public MaxNativeAdLoader(String adUnitId, Context context) {
        this.adUnitId = adUnitId;
        this.context = context;
    }

    public void setNativeAdListener(MaxNativeAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        MaxStandIn.post(() -> {
            if (destroyed) return;
            if (!MaxStandIn.hasFill(adUnitId)) {
                listener.onNativeAdLoadFailed(adUnitId, MaxStandIn.noFill(adUnitId));
                return;
            }
            final MaxAd ad = MaxStandIn.ad("NATIVE", adUnitId);
            MaxNativeAdView view = new MaxNativeAdView(context);
            view.setOnClickListener(v -> listener.onNativeAdClicked(ad));
            VIEWS.put(ad, view);
            listener.onNativeAdLoaded(view, ad);
        });
    }

    /** Takes the ad's view off the screen. */
    public void destroy(MaxAd ad) {
        MaxNativeAdView view = VIEWS.remove(ad);
        if (view != null && view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    /** A load still pending reports nothing. */
    public void destroy() {
        destroyed = true;
    }
}
