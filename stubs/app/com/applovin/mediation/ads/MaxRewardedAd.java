// Stand-in for the AppLovin MAX SDK (not served), written from the callers in com.calsanex.libs.maxad.
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;

/** Started on display; completed and rewarded when closed after display, before hidden. */
public class MaxRewardedAd extends FullscreenAd {
    private MaxRewardedAdListener listener;

    private MaxRewardedAd(String adUnitId, Activity activity) {
        super(adUnitId, activity, "REWARDED");
    }

    public static MaxRewardedAd getInstance(String adUnitId, Activity activity) {
        // Always a new object here, where MAX returns one shared instance per ad unit id.
        return new MaxRewardedAd(adUnitId, activity);
    }

    public void setListener(MaxRewardedAdListener listener) {
        this.listener = listener;
    }

    @Override
    MaxAdListener listener() {
        return listener;
    }

    @Override
    void onDisplayed(MaxAd ad) {
        listener.onRewardedVideoStarted(ad);
    }

    @Override
    void onClosing(MaxAd ad) {
        // Completes and rewards on any close, even at once, unlike MAX, which rewards only a
        // finished video.
        listener.onRewardedVideoCompleted(ad);
        listener.onUserRewarded(ad, new MaxReward() {
            @Override
            public String toString() {
                return "MaxReward{label=, amount=0}";
            }
        });
    }
}
