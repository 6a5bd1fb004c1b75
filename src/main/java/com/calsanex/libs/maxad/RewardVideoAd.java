/*
 * Loads and shows an AppLovin MAX rewarded video and reports its outcome once to a
 * CompletionHandler: "1" when the user earned the reward, "-1" otherwise. showVideoAd shows at
 * once when an ad is ready. Otherwise it flags a pending show, puts up a short loading dialog and
 * starts a load, and onAdLoaded then shows the ad. The shared resultCode is set by the reward
 * callback and sent when the ad closes, display fails or the load fails. sendVideoReward drops the
 * handler after its first answer.
 */
package com.calsanex.libs.maxad;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxNetworkResponseInfo;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.calsanex.libs.maxad.util.AnalyticsHaiwi;

import java.lang.ref.WeakReference;

import wendu.dsbridge.CompletionHandler;

public class RewardVideoAd {

    final String TAG = "AppLovinSdk-VIDEO";
    /**
     * 奖励视频广告
     */
    MaxRewardedAd mRewardVideoAd;
    CompletionHandler<String> mHandler = null;
    /**
     * Outcome sent to the handler: 1 once onUserRewarded fires, -1 otherwise. For example, a user
     * who closes the ad before the reward leaves it at -1, so onAdHidden sends "-1".
     */
    int resultCode = -1;
    /**
     * 视频广告加载效果
     */
    ProgressDialog dialog;
    /**
     * True while a show is waiting for a load; only onAdLoaded and onAdLoadFailed clear it.
     */
    boolean mIsNeedShow = false;
    WeakReference<Activity> mWeakReference;
    boolean mIsAdComplate = false;
    /**
     * Scene label sent with the show analytics. It stays "preload" until showVideoAd replaces it.
     */
    String sceneName = "preload";

    MaxRewardedAdListener adListener = new MaxRewardedAdListener() {
        @Override
        public void onRewardedVideoStarted(final MaxAd ad) {
            Log.w(TAG, "onRewardedVideoStarted: ");
        }

        @Override
        public void onRewardedVideoCompleted(final MaxAd ad) {
            Log.w(TAG, "onRewardedVideoCompleted: ");
        }

        @Override
        public void onUserRewarded(final MaxAd ad, final MaxReward reward) {
            resultCode = 1;
            Log.w(TAG, "onUserRewarded: ");
        }

        @Override
        public void onAdLoaded(final MaxAd ad) {
            Log.w(TAG, "onAdLoaded: ");
            // A load that finishes with no pending show just leaves the ad ready for the next
            // showVideoAd.
            if (mIsNeedShow) {
                mIsNeedShow = false;
                closeLoading();
                _showAd();
            }
        }

        @Override
        public void onAdDisplayed(MaxAd maxAd) {
            AdHelper.addAdTag();
            AnalyticsHaiwi.getInstance().onAdShow("video");
            AnalyticsHaiwi.getInstance().onAdShow(maxAd);
            AnalyticsHaiwi.getInstance().AdShow("video", sceneName);
        }

        @Override
        public void onAdHidden(MaxAd maxAd) {
            // The final result is reported when the ad closes, using whatever resultCode the
            // reward callback left. The manager is told afterwards.
            sendVideoReward(resultCode);
            RewardVideoAdManager.getInstance().onAdComplate();
        }

        @Override
        public void onAdClicked(MaxAd maxAd) {
            AnalyticsHaiwi.getInstance().AdClick("video");
        }

        @Override
        public void onAdLoadFailed(String adUnitId, MaxError error) {
            // If no handler is waiting, as after a plain preload, the failure is only logged. A
            // show waiting for this load is answered here, so a later preload is not shown.
            resultCode = -1;
            mIsNeedShow = false;
            sendVideoReward(resultCode);
            for (MaxNetworkResponseInfo network : error.getWaterfall().getNetworkResponses()) {
                Log.e(TAG, "onAdLoadFailed: " + network.toString());
            }
        }

        @Override
        public void onAdDisplayFailed(MaxAd maxAd, MaxError error) {
            resultCode = -1;
            sendVideoReward(resultCode);
        }
    };

    public RewardVideoAd(Activity activity) {
        mWeakReference = new WeakReference<>(activity);
    }

    void setHandle(CompletionHandler<String> handle) {
        mHandler = handle;
    }

    /**
     * 播放回调
     *
     * @param result: 1：全播放，-1：未全播放
     */
    public void sendVideoReward(int result) {
        Log.d(TAG, "sendVideoReward: result " + result);
        if (mHandler != null) {
            mHandler.complete(String.valueOf(result));
            // Dropping the handler makes delivery one-shot: a display failure followed by
            // onAdHidden reports only the first result.
            mHandler = null;
            mIsAdComplate = true;
        }
    }

    void showLoading() {
        mWeakReference.get().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The dialog dismisses itself after 2000 ms even if the load is still running.
                // closeLoading dismisses it sooner if the ad loads first. The Handler is created
                // on the UI thread, so the delayed dismissal also runs there.
                dialog = ProgressDialog.show(mWeakReference.get(), "", "loading…");
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                }, 2000);
            }
        });
    }

    void closeLoading() {
        if (dialog != null) {
            dialog.dismiss();
        }
        dialog = null;
    }

    /**
     * 加载奖励视频广告
     */
    public void loadVideoAd(Activity activity, String topOnID) {
        mRewardVideoAd = MaxRewardedAd.getInstance(topOnID, activity);
        // The listener is attached before loadAd so the load's result reaches adListener.
        mRewardVideoAd.setListener(adListener);
        mRewardVideoAd.loadAd();
    }

    /**
     * 展示奖励视频广告
     */
    public void showVideoAd(Activity activity, String topOnID, CompletionHandler<String> handler, String scene) {
        sceneName = scene;
        setHandle(handler);
        // Each show starts unrewarded, whatever an earlier show earned.
        resultCode = -1;
        // A ready ad is shown directly, without the loading dialog. Otherwise the show is deferred
        // to onAdLoaded.
        if (mRewardVideoAd != null && mRewardVideoAd.isReady()) {
            _showAd();
            return;
        }
        mIsNeedShow = true;
        showLoading();
        loadVideoAd(activity, topOnID);
    }

    void _showAd() {
        // Relies on mRewardVideoAd having been set by loadVideoAd. Both callers reach this only
        // after isReady has passed or onAdLoaded has fired.
        mRewardVideoAd.showAd();
    }
}
