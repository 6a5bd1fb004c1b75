/*
 * Shows an AppLovin MAX native ad inside a full-size FrameLayout that the constructor adds over
 * the activity's content view, and places each ad view at the given top and left margins. loadAd
 * builds a loader whose listener swaps in each newly loaded ad and renders it with a close button.
 * When a load callback is set, a successful load also arms a one-shot 30-second timer whose tick
 * calls loadAd again, so refreshes continue only while loads succeed. The container, current ad,
 * loader and timer are shared by these steps. destroy releases the ad and loader, then runs clear,
 * which detaches the container and drops the callbacks on the UI thread.
 */
package com.calsanex.libs.maxad;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.nativeAds.MaxNativeAdListener;
import com.applovin.mediation.nativeAds.MaxNativeAdLoader;
import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.calsanex.libs.ads.R;
import com.calsanex.libs.maxad.util.AnalyticsHaiwi;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

import wendu.dsbridge.CompletionHandler;

public class LittleNativeAd {

    private final String TAG = "AppLovinSdk-Native";
    private MaxNativeAdLoader nativeAdLoader;
    private String mNativeTopOnPlacementID;
    private String mOnlyId = "";
    private CompletionHandler<String> onError;
    private CompletionHandler<String> onLoad;
    private CompletionHandler<String> onDestory;
    /**
     * Delay in milliseconds before a refresh. The timer is armed only after a successful load, so
     * one refresh follows 30 s after each ad that loads.
     */
    private final static int UPDATE_INTRVAL = 30000;
    private int topMargin = 0;
    private int leftMargin = 0;
    private WeakReference<Activity> mWeakReference;
    /**
     * Set by clear and never reset in this class, so an ad that finishes loading afterwards is
     * kept in nativeAd but not rendered.
     */
    private boolean isDestory = false;
    private Timer mUpdateTimer = null;
    private MaxAd nativeAd = null;

    private FrameLayout nativeAdContainer = null;

    /**
     * The container is created and attached later, on the UI thread, so it is null until that
     * runnable runs. The margins are applied only when renderAd lays out each ad view.
     */
    public LittleNativeAd(Activity activity, String onlyId, int top, int left) {
        mOnlyId = onlyId;
        topMargin = top;
        leftMargin = left;
        mWeakReference = new WeakReference<>(activity);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ViewGroup.LayoutParams frameParams = new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                nativeAdContainer = new FrameLayout(mWeakReference.get());
                nativeAdContainer.setLayoutParams(frameParams);

                // android.R.id.content is the activity's content root, so the container is added
                // over the existing content and fills it.
                FrameLayout contentRoot = mWeakReference.get().findViewById(android.R.id.content);
                contentRoot.addView(nativeAdContainer);
            }
        });
    }

    /**
     * Key that the close button passes to AdHelper.destoryNativeAd.
     */
    public String getOnlyId() {
        return mOnlyId;
    }

    private void reloadAd(String topOnID) {
        Log.d(TAG, "reloadAd: ");
        loadAd(topOnID);
    }

    /**
     * 加载原生广告
     */
    public LittleNativeAd loadAd(String id) {
        // Reports 1 to the shared status handler at the start of every load, including the
        // timer-driven reloads; a failed load later reports -1.
        if (AdHelper.nativeAdStatusHandler != null) {
            AdHelper.nativeAdStatusHandler.complete(1);
        }
        mNativeTopOnPlacementID = id;
        Log.d(TAG, "loadAd: " + id);
        // 通过从 Applovin 获取的 Ad Unit ID 创建一个实例
        if (mWeakReference == null)
        {
            return this;
        }
        // Each call, including each reload, makes a fresh loader and replaces the field. The
        // previous loader is destroyed once this one has loaded the ad that replaces its own.
        final MaxNativeAdLoader previousLoader = nativeAdLoader;
        nativeAdLoader = new MaxNativeAdLoader(id, mWeakReference.get());
        nativeAdLoader.setNativeAdListener(new MaxNativeAdListener() {
            @Override
            public void onNativeAdLoaded(final MaxNativeAdView nativeAdView, final MaxAd ad) {
                Log.d(TAG, "onNativeAdLoaded: ");
                // The old ad is released through the new loader before the old loader itself is
                // destroyed.
                if (nativeAd != null) {
                    nativeAdLoader.destroy(nativeAd);
                }
                if (previousLoader != null) {
                    previousLoader.destroy();
                }
                // Auto-refresh starts only when a load callback is registered. Without one, the ad
                // stays until it is destroyed or replaced by another explicit loadAd.
                if (onLoad != null) {
                    onLoad.complete("");
                    startAutoUpdate();
                }
                // Old views are cleared first, so the container holds at most one ad view. After
                // clear() has run there is no container.
                if (nativeAdContainer != null) {
                    nativeAdContainer.removeAllViews();
                }
                nativeAd = ad;
                if (!isDestory) {
                    renderAd(nativeAdView);
                }
                AnalyticsHaiwi.getInstance().onAdShow(ad);
            }

            @Override
            public void onNativeAdLoadFailed(final String adUnitId, final MaxError error) {
                // No timer is armed on failure, so a failed refresh ends the refresh cycle until
                // loadAd is called again.
                Log.e(TAG, "onNativeAdLoadFailed: " + error.getWaterfall().toString());
                if (AdHelper.nativeAdStatusHandler != null) {
                    AdHelper.nativeAdStatusHandler.complete(-1);
                }
                if (onError != null) {
                    onError.complete(error.toString());
                }
            }

            @Override
            public void onNativeAdClicked(final MaxAd ad) {
                Log.e(TAG, "onNativeAdClicked: ");
                AnalyticsHaiwi.getInstance().AdClick("native");
            }
        });
        nativeAdLoader.loadAd();

        return this;
    }


    private void renderAd(MaxNativeAdView nativeAdView) {
        if (nativeAdView != null) {
            // The ad view is a fixed 200 by 200 pixel box offset by the constructor's margins. For
            // example, top 100 and left 50 put its top-left corner at (50, 100) in the container.
            FrameLayout.LayoutParams mainViewlayoutParams = new FrameLayout.LayoutParams(200, 200);
            mainViewlayoutParams.leftMargin = leftMargin;
            mainViewlayoutParams.topMargin = topMargin;
            nativeAdContainer.addView(nativeAdView, mainViewlayoutParams);
            nativeAdView.setVisibility(View.VISIBLE);
            addCloseBtn(nativeAdView);

            AnalyticsHaiwi.getInstance().onAdShow("native");
        }
    }

    public void setOnErrorCallback(CompletionHandler<String> errorHandler) {
        onError = errorHandler;
    }

    public void setOnLoadCallback(CompletionHandler<String> loadHandler) {
        onLoad = loadHandler;
    }

    /**
     * This handler is completed with no value from clear, on the UI thread.
     */
    public void setOnDestoryCallback(CompletionHandler<String> destoryHandler) {
        onDestory = destoryHandler;
    }

    /**
     * 展示原生广告
     */
    public void show() {
        // Only changes the container's visibility and does not load or render anything. Once clear
        // has removed the container, this does nothing.
        mWeakReference.get().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (nativeAdContainer != null) {
                    nativeAdContainer.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    public void updateAdStyle(int top, int left) {

    }

    private void stopAutoUpdate() {
        if (mUpdateTimer != null) {
            mUpdateTimer.cancel();
        }
        // Nulling the field makes startAutoUpdate create a fresh Timer, because a cancelled
        // java.util.Timer cannot schedule new tasks.
        mUpdateTimer = null;
    }

    private void startAutoUpdate() {
        Log.d(TAG, "startAutoUpdate: ");
        mUpdateTimer = new Timer();
        // The TimerTask runs on the Timer's own thread, so the reload is posted to the UI thread.
        // It is skipped when the activity has been collected or is finishing.
        mUpdateTimer.schedule(new TimerTask() {
            public void run() {
                Activity activity = mWeakReference.get();
                if (activity != null && !activity.isFinishing()) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Log.d(TAG, "update: ");
                            // Stopping first discards the spent timer; if the reload succeeds, it
                            // arms a new one.
                            stopAutoUpdate();
                            reloadAd(mNativeTopOnPlacementID);
                        }
                    });
                }
            }
        }, UPDATE_INTRVAL);
    }

    /**
     * 隐藏原生广告
     */
    public void hide() {
        mWeakReference.get().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (nativeAdContainer != null) {
                    // INVISIBLE keeps the container in the layout, so show can bring it back
                    // without re-adding views.
                    nativeAdContainer.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    /**
     * 销毁原生广告 释放内存资源
     */
    public void destroy() {
        // Cancelling the timer first stops a scheduled tick that has not yet fired from starting
        // another load.
        stopAutoUpdate();
        if (nativeAdLoader != null) {
            if (nativeAd != null) {
                nativeAdLoader.destroy(nativeAd);
                nativeAd = null;
            }
            nativeAdLoader.destroy();
        }
        clear();
    }

    /**
     * 销毁原生广告
     */
    public void clear() {
        // The flag is set on the calling thread before the removal is posted, so any later
        // onNativeAdLoaded skips rendering.
        isDestory = true;
        mWeakReference.get().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (onDestory != null) {
                        onDestory.complete();
                    }
                    // The container and callbacks are cleared together when the container existed,
                    // so a repeated clear finds nothing left to notify or remove.
                    if (nativeAdContainer != null) {
                        FrameLayout contentRoot = mWeakReference
                                .get().findViewById(android.R.id.content);
                        contentRoot.removeView(nativeAdContainer);
                        nativeAdContainer = null;
                        onError = null;
                        onLoad = null;
                        onDestory = null;
                    }
                } catch (Exception e) {
                    // An exception from the callback or the view removal is logged and swallowed,
                    // leaving the remaining fields as they were.
                    Log.e(TAG, "LittleNative clear error ", e);
                }
            }
        });
    }

    private void addCloseBtn(MaxNativeAdView nativeAdView) {
        ImageView closeBtn = new ImageView(mWeakReference.get());
        FrameLayout.LayoutParams closeBtnParams = new FrameLayout.LayoutParams(40, 40);
        // Places the 40-pixel button at the ad view's top-right: left margin 160 plus width 40
        // ends at 200, the width renderAd gives the ad view.
        closeBtnParams.topMargin = 15;
        closeBtnParams.leftMargin = 160;
        closeBtn.setLayoutParams(closeBtnParams);
        closeBtn.setImageResource(R.drawable.btn_close);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The close button goes through AdHelper with this ad's id rather than calling
                // destroy on this object directly.
                AdHelper.destoryNativeAd(mOnlyId);
            }
        });
        nativeAdView.addView(closeBtn);
    }
}
