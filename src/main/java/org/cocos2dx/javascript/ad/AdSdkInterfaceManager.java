/*
 * Process-wide singleton that sends every ad request through AdHelper and tags each one with a
 * scene name. The name is BaseActivity.getSceneName where available, else the activity's simple
 * class name. initSdk configures and starts AdHelper once. When the library calls back, it
 * preloads a reward video on the resumed activity if one is tracked, else on the activity that did
 * the init. onResume and onPause keep that tracked activity current, held weakly so a finished
 * screen can be collected. A static flag records whether an interstitial is owed, and showing an
 * interstitial or a splash clears it.
 */
package org.cocos2dx.javascript.ad;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import com.calsanex.libs.maxad.AdHelper;
import com.example.littleGame.BaseActivity;
import com.example.littleGame.game.GameUtil;
import com.example.littleGame.model.DataManager;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.cocos2dx.javascript.service.SDKConfig;

import wendu.dsbridge.CompletionHandler;

/**
 * The app's facade over the ads library (AdHelper). It also holds the "interstitial owed" flag
 * that GameUtil.needShowInterstitialAd sets.
 */
public class AdSdkInterfaceManager {

    private static AdSdkInterfaceManager instance;
    /**
     * Volatile, so a write made through the static setter on one thread is seen by readers on
     * other threads.
     */
    private static volatile boolean needShowInterstitialAd = false;
    /**
     * Sentinel offset from DataManager meaning none is configured; such offsets become 0 before
     * the native ad is created.
     */
    private static final int NO_OFFSET = 0x9999;

    /**
     * Set on the first initSdk call, so later calls return at once even if the SDK never finished
     * starting.
     */
    private boolean isInit = false;
    private WeakReference<Activity> mInitActivity;
    /**
     * onPause clears this only when the paused activity is the one recorded, so a late pause of an
     * older screen does not drop the newer one.
     */
    private WeakReference<Activity> mCurrentActivity;
    /** Ids of the native ads created through AdHelper and not destroyed since. */
    private final Set<String> mNativeIds = Collections.synchronizedSet(new HashSet<String>());

    /**
     * Created lazily under the class lock, so concurrent first calls get the same object.
     */
    public synchronized static AdSdkInterfaceManager getInstance() {
        if (instance == null) instance = new AdSdkInterfaceManager();
        return instance;
    }

    public static void setNeedShowInterstitialAd(boolean need) {
        needShowInterstitialAd = need;
    }

    public boolean isNeedShowInterstitialAd() {
        return needShowInterstitialAd;
    }

    /**
     * Starts the ads library once; when the SDK is ready the reward video is preloaded.
     */
    public void initSdk(Activity activity) {
        if (isInit) return;
        isInit = true;
        mInitActivity = new WeakReference<>(activity);
        DataManager dm = DataManager.getInstance();
        AdHelper.setDcConfig(dm.getServerAdConfig(DataManager.DC_AGE_TIP), dm.getServerAdConfig(DataManager.DC_AGE_REPORT));
        AdHelper.initArgs(SDKConfig.MAXAD_BANNER, SDKConfig.MAXAD_VIDEO, SDKConfig.MAXAD_INTERSTITIAL, SDKConfig.MAXAD_NATIVE);
        // Both complete variants preload, so the preload runs whether the library reports with a
        // value or without one; progress reports are ignored.
        AdHelper.init(activity, new CompletionHandler<String>() {
            @Override
            public void complete(String retValue) {
                preloadRewardVideo();
            }

            @Override
            public void complete() {
                preloadRewardVideo();
            }

            @Override
            public void setProgressData(String value) {
            }
        }, GameUtil.isOnlineVersion());
    }

    private void preloadRewardVideo() {
        // Prefers the currently resumed activity, falls back to the init activity, and skips the
        // preload if both have been collected.
        Activity activity = mCurrentActivity == null ? null : mCurrentActivity.get();
        if (activity == null) activity = mInitActivity.get();
        if (activity != null) AdHelper.preLoad(activity);
    }

    public void showInterstitialAd(Activity activity) {
        // The flag is cleared before the show call, so the owed interstitial is dropped even if
        // this ad later fails.
        needShowInterstitialAd = false;
        AdHelper.showInterstitialAd(activity, getSceneName(activity), null);
    }

    public void showSplashAd(Activity activity) {
        needShowInterstitialAd = false;
        AdHelper.showInterstitialAd(activity, "splash", null);
    }

    /** The handler gets "1" when the reward was earned, "-1" otherwise. */
    public void showRewardVideoAd(Activity activity, CompletionHandler<String> handler) {
        AdHelper.showRewardVideoAd(activity, handler, getSceneName(activity));
    }

    /** index 1 puts the banner at the top, any other value at the bottom. */
    public void showBannerAds(Activity activity, LinearLayout layout, View.OnClickListener listener, int index) {
        AdHelper.showBannerAds(activity, layout, index, listener, getSceneName(activity));
    }

    /**
     * When native ads are on: creates the scene's native ad for this activity (once), then loads and
     * shows it at the scene's configured offsets.
     */
    public void showNativeNotificationAd(Activity activity) {
        DataManager dm = DataManager.getInstance();
        // A DC_NATIVE setting of 0 turns native ads off: nothing is created, loaded or shown.
        if (dm.getServerAdConfig(DataManager.DC_NATIVE) == 0) return;
        String scene = getSceneName(activity);
        // The key is unique per scene and activity instance, e.g. scene main gives native_main_
        // followed by the identity hash, so a new instance of the same screen gets its own ad.
        final String onlyId = "native_" + scene + "_" + System.identityHashCode(activity);
        // Set.add returns false for an id already tracked, so creation and the destroy callback
        // happen once per id until that ad is destroyed.
        if (mNativeIds.add(onlyId)) {
            int left = dm.getNativeAdXOffset(scene);
            int top = dm.getNativeAdYOffset(scene);
            // Note the argument order: top comes before left.
            AdHelper.createNaviteAd(activity, onlyId, top == NO_OFFSET ? 0 : top, left == NO_OFFSET ? 0 : left);
            // Removing the id on destroy lets the next call for the same activity create the ad
            // again.
            AdHelper.setNaviteAdOnDestory(onlyId, new CompletionHandler<String>() {
                @Override
                public void complete(String retValue) {
                    mNativeIds.remove(onlyId);
                }

                @Override
                public void complete() {
                    mNativeIds.remove(onlyId);
                }

                @Override
                public void setProgressData(String value) {
                }
            });
        }
        // Runs on every call, also for an id created earlier, so each call reloads and shows the
        // ad.
        AdHelper.loadNaviteAd(activity, onlyId);
        AdHelper.nativeAdShow(onlyId);
    }

    public void onResume(Activity activity) {
        mCurrentActivity = new WeakReference<>(activity);
    }

    public void onPause(Activity activity) {
        if (mCurrentActivity != null && mCurrentActivity.get() == activity) mCurrentActivity = null;
    }

    private static String getSceneName(Activity activity) {
        // A screen that is not a BaseActivity is tagged by its class, e.g.
        // ProtocolWebViewActivity.
        return activity instanceof BaseActivity ? ((BaseActivity) activity).getSceneName() : activity.getClass().getSimpleName();
    }
}
