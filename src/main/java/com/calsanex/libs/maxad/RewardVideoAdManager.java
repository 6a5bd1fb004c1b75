/*
 * Keeps one process-wide RewardVideoAd and the latest activity through a weak reference.
 * setActivity creates the ad on first use, so it must run before preloadAd; showAd calls it
 * itself. After an ad closes, onAdComplate resets the ad's reward and pending-show state and loads
 * the next ad with the VIDEO unit id from AdHelper.adData.
 */
package com.calsanex.libs.maxad;

import android.app.Activity;

import java.lang.ref.WeakReference;

import wendu.dsbridge.CompletionHandler;

/**
 * Owns the one RewardVideoAd: preloads it, shows it, and preloads the next once an ad is closed.
 */
public class RewardVideoAdManager {

    private static RewardVideoAdManager instance;
    private WeakReference<Activity> mActivity;
    private RewardVideoAd mRewardVideoAd;

    public synchronized static RewardVideoAdManager getInstance() {
        if (instance == null) instance = new RewardVideoAdManager();
        return instance;
    }

    /**
     * The ad's own activity (used for its loading dialog) follows the latest activity.
     */
    public void setActivity(Activity activity) {
        // Held weakly, so the manager does not keep a finished activity alive.
        mActivity = new WeakReference<>(activity);
        if (mRewardVideoAd == null) {
            mRewardVideoAd = new RewardVideoAd(activity);
        } else {
            // The existing ad object is kept; only its activity reference is replaced.
            mRewardVideoAd.mWeakReference = new WeakReference<>(activity);
        }
    }

    public void preloadAd() {
        // Preloading is skipped when no activity was set or the activity has been collected.
        Activity activity = mActivity == null ? null : mActivity.get();
        if (activity != null) {
            mRewardVideoAd.loadVideoAd(activity, AdHelper.adData.VIDEO);
        }
    }

    public void showAd(Activity activity, CompletionHandler<String> handler, String sceneName) {
        setActivity(activity);
        mRewardVideoAd.showVideoAd(activity, AdHelper.adData.VIDEO, handler, sceneName);
    }

    /**
     * Called when an ad was closed (its result is already sent): the next ad starts with no reward
     * and no pending show, so the preload below is not shown by itself.
     */
    public void onAdComplate() {
        // -1 clears any reward left from the ad that just closed.
        mRewardVideoAd.resultCode = -1;
        mRewardVideoAd.mIsNeedShow = false;
        preloadAd();
    }
}
