/*
 * Wraps ad setup and display behind static calls: init records the activity, registers lifecycle
 * callbacks, prepares persistence and analytics, and starts the AppLovin SDK with MAX mediation,
 * either at once or after an age-picker overlay is answered. initHandler is completed when SDK
 * initialization finishes. Reward, banner and interstitial requests go to RewardVideoAdManager,
 * BannerManager and a fresh InterstitialAd per call, while native ads live in a list keyed by
 * onlyId. The unit IDs in adData are read when each ad is requested, so initArgs must run before
 * ads are shown. nativeAdStatusHandler hears 1 on create and load, 2 on show and -1 on destroy.
 */
package com.calsanex.libs.maxad;

import android.app.Activity;
import android.app.Application;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.applovin.sdk.AppLovinMediationProvider;
import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.wx.wheelview.adapter.ArrayWheelAdapter;
import com.wx.wheelview.widget.WheelView;
import com.calsanex.libs.ads.R;
import com.calsanex.libs.maxad.util.AnalyticsHaiwi;
import com.calsanex.libs.maxad.util.PersistenceData;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import wendu.dsbridge.CompletionHandler;
import wendu.dsbridge.ifc.AdStatusListener;

public class AdHelper {

    /**
     * Set by init and read by the age overlay code and changeAgeInfo; get() returns null once the
     * activity has been collected.
     */
    static WeakReference<Activity> mWeakReference;
    /**
     * Holds the inflated age overlay so changeAgeInfo can remove it from the content root.
     */
    static WeakReference<ViewGroup> mWeakReferenceViewGroup;

    /**
     * Starts as a default AdData and is replaced whole by either initArgs overload; readers fetch
     * it at request time, so a replacement affects every later ad.
     */
    public static AdData adData = new AdData();

    /**
     * Entries are found by onlyId with a linear scan; nothing stops two entries sharing an id, in
     * which case lookups return the earlier one.
     */
    private static ArrayList<LittleNativeAd> mLittleNativeList = new ArrayList<>();

    /**
     * Receives 1 when a native ad is created or loaded, 2 when one is shown and -1 when one is
     * destroyed; stays silent while null.
     */
    public static CompletionHandler<Integer> nativeAdStatusHandler;

    private static boolean dcAgeTip = false;
    private static boolean dcAgeReport = false;

    /**
     * Only the value 1 turns a flag on and any other value turns it off. dcAgeTip is read once
     * inside init, so this must run before init to affect the overlay; dcAgeReport is read later,
     * when the overlay is answered.
     */
    public static void setDcConfig(int age_tip,int age_report)
    {
        dcAgeTip = age_tip==1;
        dcAgeReport = age_report==1;
    }

    public static void initArgs(String banner, String videoAd, String interstitial, String nativeAd) {
        adData = new AdData(banner, videoAd, interstitial, nativeAd);
    }

    public static void initArgs() {
        adData = new AdData();
    }

    public static final String TAG = "MAXAD";

    public static WeakReference<Activity> currentActivityWeakReference;

    static boolean onlineversion = false;
    /**
     * all common ad 初始化
     */
    static void initSdk(Activity activity) {

        // The mediation provider is set before initializeSdk so the SDK starts with MAX mediation.
        AppLovinSdk.getInstance(activity).setMediationProvider(AppLovinMediationProvider.MAX);

        AppLovinSdk.initializeSdk(activity, new AppLovinSdk.SdkInitializationListener() {
            @Override
            public void onSdkInitialized(final AppLovinSdkConfiguration configuration) {
                // Neither consent branch does anything; the only effect of this callback is
                // completing initHandler with no value.
                if (configuration.getConsentDialogState() == AppLovinSdkConfiguration.ConsentDialogState.APPLIES) {
                } else if (configuration.getConsentDialogState() == AppLovinSdkConfiguration.ConsentDialogState.DOES_NOT_APPLY) {
                    // No user consent dialog shown.
                }

                // initHandler is whatever init received, so a null handler just means nobody is
                // told.
                if (initHandler != null)
                    initHandler.complete();

            }
        });

    }

    /**
     * Registered on the Application in init, so every activity of the app reports here; only the
     * resume callback acts.
     */
    private static Application.ActivityLifecycleCallbacks activityLifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityPreCreated(Activity activity, Bundle savedInstanceState) {

        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        }

        @Override
        public void onActivityPostCreated(Activity activity, Bundle savedInstanceState) {

        }

        @Override
        public void onActivityPreStarted(Activity activity) {

        }

        @Override
        public void onActivityStarted(Activity activity) {

        }

        @Override
        public void onActivityPostStarted(Activity activity) {

        }

        @Override
        public void onActivityPreResumed(Activity activity) {

        }

        @Override
        public void onActivityResumed(Activity activity) {

            // Each resume overwrites the reference, leaving it on the most recently resumed
            // activity that addAdTag draws on.
            currentActivityWeakReference = new WeakReference<>(activity);

        }

        @Override
        public void onActivityPostResumed(Activity activity) {

        }

        @Override
        public void onActivityPrePaused(Activity activity) {

        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityPostPaused(Activity activity) {

        }

        @Override
        public void onActivityPreStopped(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {

        }

        @Override
        public void onActivityPostStopped(Activity activity) {

        }

        @Override
        public void onActivityPreSaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityPostSaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityPreDestroyed(Activity activity) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }

        @Override
        public void onActivityPostDestroyed(Activity activity) {

        }
    };

    /**
     * Assigned by init before initSdk can run, so the SDK callback finds it.
     */
    static CompletionHandler<String> initHandler;

    /**
     * init sdk
     *
     * @param activity
     */
    public static void init(Activity activity, CompletionHandler<String> handler, boolean onlineversion) {

        // Every later overlay step and changeAgeInfo dereference this reference, so it is stored
        // first.
        mWeakReference = new WeakReference<Activity>(activity);


        activity.getApplication().registerActivityLifecycleCallbacks(activityLifecycleCallbacks);
        PersistenceData.getInstance().setContext(activity);

        AnalyticsHaiwi.getInstance().initContenx(activity);

        AdHelper.onlineversion = onlineversion;

        // Set before either initSdk path below so the completion callback sees the caller's
        // handler.
        initHandler = handler;

        // Three paths: with dcAgeTip off, or with the age already recorded, the SDK starts at
        // once; otherwise the overlay is shown and SDK start waits for changeAgeInfo.
        if(dcAgeTip){

            if(!PersistenceData.getInstance().isGetUserAgeed()){
                // The content root is passed only to resolve layout params; attachToRoot is false
                // and the view is added by hand with MATCH_PARENT so it covers the whole screen.
                ViewGroup viewGroup = (ViewGroup) LayoutInflater.from(activity).inflate(R.layout.age_diaolg,(ViewGroup)activity.findViewById(android.R.id.content),false);
                mWeakReferenceViewGroup = new WeakReference<ViewGroup>(viewGroup);
                ((ViewGroup)mWeakReference.get().findViewById(android.R.id.content)).addView(viewGroup,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                List<String> years = new ArrayList<>();
                // Fills the wheel with the strings "1" through "100"; the loop stops before 101.
                for (int i=1;i<101;i++){years.add(""+i);}
                WheelView wheelView = viewGroup.findViewById(R.id.wheelview);
                wheelView.setWheelAdapter(new ArrayWheelAdapter(mWeakReference.get())); // 文本数据源
                wheelView.setSkin(WheelView.Skin.Holo); // common皮肤
                wheelView.setWheelData(years);  // 数据集合
                WheelView.WheelViewStyle style = new WheelView.WheelViewStyle();
                style.selectedTextColor = Color.parseColor("#0288ce");
                style.textColor = Color.GRAY;
                style.selectedTextSize = 20;
                wheelView.setStyle(style);

                wheelView.setExtraText("years old", Color.parseColor("#0288ce"), 35, 120);
                wheelView.setOnWheelItemSelectedListener(new WheelView.OnWheelItemSelectedListener() {
                    @Override
                    public void onItemSelected(int position, Object o) {
                        // Every item is a plain integer string, so valueOf succeeds and
                        // currYearsOld tracks the wheel.
                        currYearsOld = Integer.valueOf(o.toString());
                    }
                });
                // Index 0 holds "1", so index 13 holds "14", matching the initial currYearsOld of
                // 14.
                wheelView.setSelection(13);
                viewGroup.findViewById(R.id.btn_above).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A selected age of 13 passes false and marks the user as age-restricted;
                        // 14 or more passes true.
                        changeAgeInfo(currYearsOld>=14);
                    }
                });
                viewGroup.findViewById(R.id.dialog_close).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Dismissing the overlay counts the user as 14 or older.
                        changeAgeInfo(true);
                    }
                });
            }else {
                initSdk(activity);
            }

        }else {
            initSdk(activity);
        }

    }


    /**
     * Reached only from the overlay buttons, so mWeakReferenceViewGroup is set. Removes the
     * overlay, reports age restriction when dcAgeReport is on, records that the age was asked,
     * then starts the SDK.
     */
    static void changeAgeInfo(boolean old14){
        ((ViewGroup)mWeakReference.get().findViewById(android.R.id.content)).removeView(mWeakReferenceViewGroup.get());

        if(dcAgeReport){
            Toast.makeText(mWeakReference.get(),"init success", Toast.LENGTH_SHORT).show();
            // The restricted flag is the inverse of old14, and the restricted status is persisted
            // only when the user is under 14.
            AppLovinPrivacySettings.setIsAgeRestrictedUser(!old14,mWeakReference.get());
            if(!old14)
                PersistenceData.getInstance().saveAgeRestrictedUserStatus();
        }
        PersistenceData.getInstance().saveGetUserAgeStatus();

        initSdk(mWeakReference.get());
    }
    /**
     * Starts at 14 so pressing btn_above without moving the wheel counts as 14 or older.
     */
    static int currYearsOld = 14;
    /**
     * 激励视频预加载
     * @param activity
     */
    public static void preLoad(Activity activity){

        // The activity is handed over before preloadAd so the preload has a context.
        RewardVideoAdManager.getInstance().setActivity(activity);

        RewardVideoAdManager.getInstance().preloadAd();

    }
    /**
     * 插屏广告
     *
     * @param activity
     */
    public static void showInterstitialAd(final Activity activity, final String sceneName, AdStatusListener adStatusListener) {

        // A new InterstitialAd per call loads and then shows once loaded, so every call triggers a
        // fresh load with the current interstitial unit ID.
        InterstitialAd interstitialAd = new InterstitialAd(activity);
        interstitialAd.showInterstitialAd(activity, adData.INTERSTITIAL, sceneName, adStatusListener);

    }

    /**
     * 激励视频广告
     *
     * @param activity
     */
    public static void showRewardVideoAd(final Activity activity, CompletionHandler<String> onAdRewarded, String sceneName) {

        // The reward callback and scene name go straight to the shared manager.
        RewardVideoAdManager.getInstance().showAd(activity, onAdRewarded, sceneName);

    }

    /**
     * banner
     *
     * @param activity
     */
    public static void showBannerAds(final Activity activity, final LinearLayout activityContentLayout, int gravityType, View.OnClickListener listener, String sceneName) {

        // gravityType 1 places the banner at the top and any other value at the bottom, as
        // BannerManager decides.
        BannerManager.getInstace().showBanner(activity, activityContentLayout, gravityType, listener ,sceneName);

    }

    public static void setBannerListener(CompletionHandler<Integer> statusListener) {

        // The listener is kept by the BannerManager singleton and replaces any earlier one.
        BannerManager.getInstace().setBannerAdStatusListener(statusListener);

    }


    /**
     * 屏幕是否是横屏
     *
     * @param activity
     * @return true：横屏  false：竖屏
     */
    public static boolean isScreenLandscape(Activity activity) {

        // Uses the default display's size in pixels for the activity's window manager.
        DisplayMetrics dm = new DisplayMetrics();
        Display defaultDisplay = activity.getWindowManager().getDefaultDisplay();
        defaultDisplay.getMetrics(dm);
        // Landscape means strictly wider than tall; a square display, such as 1080 by 1080,
        // returns false.
        if (dm.widthPixels > dm.heightPixels) {

            return true;

        } else {

            return false;

        }
    }

    /**
     * Native ads load with adData.NATIVE as read at load time.
     */
    private static String getNativeTopOnPlacementID() {
        return adData.NATIVE;
    }

    /**
     * Compares ids rather than references and keeps scanning, so every entry sharing the id is
     * removed.
     */
    private static void removeLittleNativeAd(LittleNativeAd littleNativeAd) {
        Iterator<LittleNativeAd> iterator = mLittleNativeList.iterator();
        while (iterator.hasNext()) {
            LittleNativeAd littleNativeAdCheck = iterator.next();
            if (littleNativeAdCheck.getOnlyId().equals(littleNativeAd.getOnlyId())) {
                iterator.remove();
            }
        }
    }

    /**
     * Returns the first entry whose id matches, or null when none does; the callers treat null as
     * "ignore the request".
     */
    private static LittleNativeAd getLittleNativeAd(String onlyId) {

        LittleNativeAd littleNativeAdCheck = null;
        Iterator<LittleNativeAd> iterator = mLittleNativeList.iterator();
        while (iterator.hasNext()) {
            littleNativeAdCheck = iterator.next();
            if (littleNativeAdCheck.getOnlyId().equals(onlyId)) {
                return littleNativeAdCheck;
            }
        }
        return null;
    }


    public static void setNativeStatusListener(CompletionHandler<Integer> nativeOperationStatusListener) {
        nativeAdStatusHandler = nativeOperationStatusListener;
    }

    /**
     * Reports 1 before the ad object exists, then appends it without checking for an existing
     * entry with the same onlyId.
     */
    public static void createNaviteAd(Activity activity, String onlyId, int topMargin, int leftMargin) {

        if (nativeAdStatusHandler != null)
            nativeAdStatusHandler.complete(1);

        mLittleNativeList.add(new LittleNativeAd(activity,onlyId, topMargin, leftMargin));
    }

    public static void loadNaviteAd(Activity activity, String onlyId) {

        if (nativeAdStatusHandler != null)
            nativeAdStatusHandler.complete(1);

        // An unknown onlyId loads nothing, although status 1 has already been sent.
        final LittleNativeAd littleNativeAd = getLittleNativeAd(onlyId);
        if (littleNativeAd != null) {
            // The load is posted to the activity's UI thread, whichever thread this is called on.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    littleNativeAd.loadAd(getNativeTopOnPlacementID());
                }
            });
        }
    }

    /**
     * Like the callback setters and hide below, an unknown onlyId is silently ignored.
     */
    public static void updateNaviteAd(String onlyId, int topMargin, int leftMargin) {

        LittleNativeAd littleNativeAd = getLittleNativeAd(onlyId);
        if (littleNativeAd != null)
            littleNativeAd.updateAdStyle(topMargin, leftMargin);
    }


    public static void setNaviteAdOnDestory(String onlyId, CompletionHandler<String> onDestory) {

        LittleNativeAd littleNativeAd = getLittleNativeAd(onlyId);
        if (littleNativeAd != null)
            littleNativeAd.setOnDestoryCallback(onDestory);

    }

    public static void setNaviteAdOnError(String onlyId, CompletionHandler<String> onError) {
        LittleNativeAd littleNativeAd = getLittleNativeAd(onlyId);
        if (littleNativeAd != null)
            littleNativeAd.setOnErrorCallback(onError);
    }

    public static void setNaviteAdOnLoad(String onlyId, CompletionHandler<String> onLoad) {
        LittleNativeAd littleNativeAd = getLittleNativeAd(onlyId);
        if (littleNativeAd != null)
            littleNativeAd.setOnLoadCallback(onLoad);
    }

    public static void nativeAdShow(String onlyId) {

        LittleNativeAd littleNativeAd = getLittleNativeAd(onlyId);
        if (littleNativeAd != null) {
            // Status 2 is sent only when an ad with that id exists.
            littleNativeAd.show();

            if (nativeAdStatusHandler != null)
                nativeAdStatusHandler.complete(2);

        }
    }


    public static void nativeAdHide(String onlyId) {
        LittleNativeAd littleNativeAd = getLittleNativeAd(onlyId);
        if (littleNativeAd != null) littleNativeAd.hide();
    }

    /**
     * The ad is destroyed before it leaves the list, and -1 is reported only when an entry was
     * found.
     */
    public static void destoryNativeAd(String onlyId) {
        LittleNativeAd littleNativeAd = getLittleNativeAd(onlyId);
        if (littleNativeAd != null) {
            littleNativeAd.destroy();
            removeLittleNativeAd(littleNativeAd);
            if (nativeAdStatusHandler != null)
                nativeAdStatusHandler.complete(-1);
        }
    }

    /**
     * Returns early when no activity has resumed since the callbacks were registered.
     */
    public static void addAdTag() {
        if (currentActivityWeakReference == null) return;

        // The view is added on the UI thread to the content root of the most recently resumed
        // activity; each call adds another image.
        currentActivityWeakReference.get().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ViewGroup contentViews = currentActivityWeakReference.get().findViewById(android.R.id.content);
                ImageView imageView = new ImageView(currentActivityWeakReference.get());
                imageView.setImageResource(R.drawable.nad);
                // Sizes are raw pixels, not dp, so the tag looks smaller on denser screens.
                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams( 100, 30);
                imageView.setLayoutParams(layoutParams);
                contentViews.addView(imageView);
            }
        });
    }

}
