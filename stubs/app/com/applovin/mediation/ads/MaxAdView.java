// Stand-in for the AppLovin MAX SDK (not served), written from the callers in com.calsanex.libs.maxad.
package com.applovin.mediation.ads;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxStandIn;

/** A banner: once loaded it holds a 320x50 dp "Ad" box and reports loaded, then displayed. */
public class MaxAdView extends FrameLayout {
    private final String adUnitId;
    private MaxAdViewAdListener listener;
    private boolean destroyed;

    public MaxAdView(String adUnitId, Context context) {
        super(context);
        this.adUnitId = adUnitId;
    }

    public void setListener(MaxAdViewAdListener listener) {
        this.listener = listener;
    }

    /**
     * Loads once with no auto-refresh, whereas MAX banners reload on a timer by default.
     */
    public void loadAd() {
        MaxStandIn.post(() -> {
            if (destroyed) return;
            if (!MaxStandIn.hasFill(adUnitId)) {
                listener.onAdLoadFailed(adUnitId, MaxStandIn.noFill(adUnitId));
                return;
            }
            final MaxAd ad = MaxStandIn.ad("BANNER", adUnitId);
            float density = getResources().getDisplayMetrics().density;
            TextView box = MaxStandIn.adBox(getContext());
            box.setOnClickListener(v -> listener.onAdClicked(ad));
            removeAllViews();
            // Always 320x50 dp, where MAX uses 728x90 dp banners on tablets.
            addView(box, new LayoutParams((int) (320 * density + 0.5f), (int) (50 * density + 0.5f)));
            listener.onAdLoaded(ad);
            listener.onAdDisplayed(ad);
        });
    }

    /** Drops the box; a load still pending reports nothing. */
    public void destroy() {
        destroyed = true;
        removeAllViews();
    }
}
