/*
 * Wraps one MaxInterstitialAd that is loaded on request and optionally shown as soon as it loads.
 * showInterstitialAd stores the caller's listener and scene, sets mIsNeedShow and loads; the
 * onAdLoaded callback shows the ad only while that flag is set. load() preloads with the flag
 * cleared. Display reports analytics and calls addAdTag, and load or display failures call
 * onAdError.
 */
package com.calsanex.libs.maxad;

import android.app.Activity;
import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.calsanex.libs.maxad.util.AnalyticsHaiwi;

import java.lang.ref.WeakReference;

import wendu.dsbridge.ifc.AdStatusListener;

public class InterstitialAd {

    MaxInterstitialAd mATInterstitial;

    boolean mIsAdComplate = false;


    /**
     * Decides whether onAdLoaded shows the ad at once; set by the show path and cleared by load().
     */
    boolean mIsNeedShow = false;

    /**
     * Used for analytics unless showInterstitialAd replaces it.
     */
    private String sceneName = "preload";
    WeakReference<Activity> mWeakReference;
    private AdStatusListener mAdStatusListener = null;

    public InterstitialAd(Activity activity) {
        mWeakReference = new WeakReference<>(activity);
    }

    public void load(Activity activity, String placementId) {

        Log.d(AdHelper.TAG, "InterstitialAd load: " + placementId);

        mIsNeedShow = false;
        loadAd(activity, placementId);

    }
    void loadAd(Activity activity, String placementId){
        // The ad this object loaded before is destroyed before it is replaced.
        if (mATInterstitial != null) {
            mATInterstitial.destroy();
        }
        // A new instance is bound to the given unit ID and activity, and the listener below is
        // attached before loading starts.
        mATInterstitial = new MaxInterstitialAd(placementId,activity);
        mATInterstitial.setListener(new MaxAdListener() {
            @Override
            public void onAdLoaded(MaxAd ad) {
                // Shows only when a show was requested and the ad reports ready.
                if (mIsNeedShow && mATInterstitial.isReady()) {
                    _showAd();
                }

            }

            @Override
            public void onAdDisplayed(MaxAd ad) {
                AnalyticsHaiwi.getInstance().onAdShow(ad);
                AnalyticsHaiwi.getInstance().onAdShow("interstitial");
                AnalyticsHaiwi.getInstance().AdShow("interstitial",sceneName);
                if(mAdStatusListener!=null) mAdStatusListener.onAdShow();

                // Adds the tag image to the most recently resumed activity while the interstitial
                // is on screen.
                AdHelper.addAdTag();
            }

            @Override
            public void onAdHidden(MaxAd ad) {
                mIsAdComplate = true;
            }

            @Override
            public void onAdClicked(MaxAd ad) {
                AnalyticsHaiwi.getInstance().AdClick("interstitial");
            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError error) {
                mIsAdComplate = true;
                // A load failure is reported to the caller once; no retry is made here.
                if(mAdStatusListener!=null) mAdStatusListener.onAdError();
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                mIsAdComplate = true;
                if(mAdStatusListener!=null) mAdStatusListener.onAdError();
            }
        });
        mATInterstitial.loadAd();
    }

    public void showInterstitialAd(Activity activity, String placementId,String sceneName, AdStatusListener adStatusListener) {
        // The listener and scene are stored before loadAd so the callbacks read the values for
        // this request.
        mAdStatusListener = adStatusListener;
        this.sceneName = sceneName;
        mIsNeedShow = true;
        loadAd(activity, placementId);
    }

    void _showAd() {
        mATInterstitial.showAd();
    }
}
