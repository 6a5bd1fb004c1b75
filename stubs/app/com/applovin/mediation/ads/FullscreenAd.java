// Stand-in for the AppLovin MAX SDK (not served), written from the callers in com.calsanex.libs.maxad.
// Not an SDK type: what MaxInterstitialAd and MaxRewardedAd share.
package com.applovin.mediation.ads;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxStandIn;

abstract class FullscreenAd {
    private final String adUnitId;
    private final String format;
    private final Activity activity;
    private MaxAd loaded;
    private boolean destroyed;

    FullscreenAd(String adUnitId, Activity activity, String format) {
        this.adUnitId = adUnitId;
        this.activity = activity;
        this.format = format;
    }

    abstract MaxAdListener listener();

    void onDisplayed(MaxAd ad) {
    }

    void onClosing(MaxAd ad) {
    }

    public void loadAd() {
        MaxStandIn.post(() -> {
            if (destroyed) return;
            if (!MaxStandIn.hasFill(adUnitId)) {
                listener().onAdLoadFailed(adUnitId, MaxStandIn.noFill(adUnitId));
                return;
            }
            loaded = MaxStandIn.ad(format, adUnitId);
            listener().onAdLoaded(loaded);
        });
    }

    public boolean isReady() {
        return loaded != null;
    }

    /** Covers the activity's content with the placeholder until its close button is pressed. */
    public void showAd() {
        // The ad is a view laid over the activity's content, where MAX opens its own full-screen
        // activity.
        MaxStandIn.post(() -> {
            final MaxAd ad = loaded;
            loaded = null;
            if (ad == null) {
                listener().onAdDisplayFailed(MaxStandIn.ad(format, adUnitId),
                        MaxStandIn.error(MaxStandIn.AD_NOT_READY, "Ad not ready", adUnitId));
                return;
            }
            final ViewGroup content = activity.findViewById(android.R.id.content);
            final FrameLayout box = new FrameLayout(activity);
            box.setBackgroundColor(MaxStandIn.BOX_COLOR);
            box.addView(MaxStandIn.adBox(activity), new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            Button close = new Button(activity);
            close.setText("Close");
            box.addView(close, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
            box.setOnClickListener(v -> listener().onAdClicked(ad));
            close.setOnClickListener(v -> {
                content.removeView(box);
                onClosing(ad);
                listener().onAdHidden(ad);
            });
            content.addView(box, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            listener().onAdDisplayed(ad);
            onDisplayed(ad);
        });
    }

    /** Drops the loaded ad; a load still pending reports nothing. */
    public void destroy() {
        destroyed = true;
        loaded = null;
    }
}
