/*
 * Keeps one banner on screen inside a FrameLayout holder placed at the top or bottom of the
 * activity's content root. showBanner builds a new holder on the UI thread and calls showBannerAd,
 * which clears the old banner and starts a BannerAd with the current banner unit ID and the shared
 * listener. Once the banner is displayed, status 2 is sent and a close button is added to the
 * holder. Hiding the banner schedules a reload after REOPEN_INTRVAL, and the close button clears
 * it and reports -1. statusListener hears 1 while loading, 2 on display and -1 on failure or
 * close.
 */
package com.calsanex.libs.maxad;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.calsanex.libs.ads.R;
import com.calsanex.libs.maxad.util.AnalyticsHaiwi;

import java.lang.ref.WeakReference;

import wendu.dsbridge.CompletionHandler;

public class BannerManager {

    /**
     * Created lazily under the class lock, so every caller shares the same holder, banner and
     * listeners.
     */
    private static BannerManager _instace;
    String TAG = "AppLovinSdk-Banner";
    WeakReference<Activity> activityWeakReference;
    WeakReference<FrameLayout> holderWeakReference;
    BannerAd mBannerAd;
    int gravity;
    /**
     * Mirrors the last code sent through sendBannerStatus; -1 before any banner has been
     * requested.
     */
    int bannerStatus = -1;
    public  synchronized static BannerManager getInstace(){
        if(_instace == null) _instace = new BannerManager();
        return _instace;
    }
    public void showBanner(Activity activity, LinearLayout linearLayout, int gravityTop, View.OnClickListener listener, String sceneName){
        sendBannerStatus(1);

        // Stored before the overload runs so the display analytics report this scene.
        this.sceneName = sceneName;

        showBanner(activity, linearLayout, gravityTop, listener);
    }
    View.OnClickListener mListener;
    public void showBanner(Activity activity, LinearLayout linearLayout, int gravityTop, View.OnClickListener listener){
        sendBannerStatus(1);
        mListener = listener;
        activityWeakReference = new WeakReference<Activity>(activity);
        // Only 1 means top; any other value puts the banner at the bottom.
        gravity = gravityTop==1?Gravity.TOP:Gravity.BOTTOM;

        // All view work, including showBannerAd, runs on the UI thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                FrameLayout contentView = activityWeakReference.get().findViewById(android.R.id.content);

                // The previous holder, with its close button, leaves the screen before the new one
                // takes its place.
                FrameLayout oldHolder = holderWeakReference == null ? null : holderWeakReference.get();
                if (oldHolder != null && oldHolder.getParent() != null) ((ViewGroup) oldHolder.getParent()).removeView(oldHolder);

                FrameLayout holder = new FrameLayout(activityWeakReference.get());
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                // CENTER is 0x11 and TOP is 0x30, so the OR gives 0x31: centered horizontally and
                // pinned to the top; with BOTTOM (0x50) it gives 0x51.
                layoutParams.gravity = Gravity.CENTER|gravity;
                holder.setLayoutParams(layoutParams);
                contentView.addView(holder);
                // Stored after the holder is attached so clear and the close button act on this
                // holder, not the removed one.
                holderWeakReference = new WeakReference<FrameLayout>(holder);
                showBannerAd();
            }
        });
    }

    /**
     * Rounds to the nearest pixel; for example, 30 dp at density 2.75 is 82.5 + 0.5 = 83.0, which
     * casts to 83.
     */
    private static int dip2px(float dpValue,Activity activity) {
        final float scale = activity.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Runs on each display; because clear empties the holder before every reload, only one close
     * button is present at a time.
     */
    private void createNoAdButton() {

        ImageView imageView = new ImageView(activityWeakReference.get());
        int wh = dip2px(30,activityWeakReference.get());
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(wh, wh);
        imageView.setImageResource(R.drawable.btn_close);
        imageView.setLayoutParams(layoutParams);
        holderWeakReference.get().addView(imageView);

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeBannerAd();
                // mListener is whatever showBanner received and is called after the banner has
                // been cleared.
                mListener.onClick(v);
            }
        });

    }

    private MaxAdViewAdListener listener = new MaxAdViewAdListener() {

        @Override
        public void onAdExpanded(MaxAd ad) {
            Log.d(TAG, "onAdExpanded: ");
        }

        @Override
        public void onAdCollapsed(MaxAd ad) {
            Log.d(TAG, "onAdCollapsed: ");
        }

        @Override
        public void onAdLoaded(MaxAd ad) {
            Log.d(TAG, "onAdLoaded: ");
        }

        @Override
        public void onAdDisplayed(MaxAd ad) {
            Log.d(TAG, "onAdDisplayed: ");
            // Display is the only event that reports 2 and adds the close button.
            sendBannerStatus(2);
            createNoAdButton();

            AnalyticsHaiwi.getInstance().onAdShow(ad);
            AnalyticsHaiwi.getInstance().onAdShow("banner");
            AnalyticsHaiwi.getInstance().AdShow("banner",sceneName);

        }

        @Override
        public void onAdHidden(MaxAd ad) {
            Log.d(TAG, "onAdHidden: ");
            // A hidden banner is reloaded after the delay rather than left empty.
            onCloseReOpen();
        }

        @Override
        public void onAdClicked(final MaxAd ad) {
            Log.d(TAG, "onAdClicked: ");
            AnalyticsHaiwi.getInstance().AdClick("banner");
        }

        @Override
        public void onAdLoadFailed(final String adUnitId, final MaxError error) {
            Log.d(TAG, "onAdLoadFailed: "+error.getMessage()+"  "+error.getWaterfall().toString());
            onLoadFailed();
        }

        @Override
        public void onAdDisplayFailed(final MaxAd ad, final MaxError error) {
            Log.d(TAG, "onAdDisplayFailed: ");
            sendBannerStatus(-1);
        }

    };

    String sceneName;

    void onLoadFailed() {
        sendBannerStatus(-1);
    }

    void sendBannerStatus(int statusCode){
        bannerStatus = statusCode;
        if(statusListener != null){ statusListener.complete(statusCode); }
    }

    void onCloseReOpen() {
        // Only bannerStatus changes here; statusListener is not told.
        bannerStatus = 1;
        // The Handler binds to the calling thread's looper, and the reload runs after
        // REOPEN_INTRVAL milliseconds.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                showBannerAd();
            }
        }, REOPEN_INTRVAL);
    }

    /**
     * Requires showBanner to have run first; otherwise holderWeakReference is null.
     */
    void clear(){
        if (mBannerAd != null) {
            mBannerAd.destroy();
            mBannerAd = null;
        }
        // Removes the banner view together with the close button, leaving the empty holder in
        // place.
        if(holderWeakReference.get() != null) holderWeakReference.get().removeAllViews();
    }
    int CURRENT_RETRY_COUNT = 0;
    int MAX_RETRY_COUNT = 3;
    /**
     * 20 * 1000 = 20,000 ms, a 20-second wait before a hidden banner reloads.
     */
    int REOPEN_INTRVAL = 20*1000;
    public  void showBannerAd() {

        Log.d(TAG, "showBannerAd: ");

        // Clearing first keeps at most one BannerAd alive per holder.
        clear();

        mBannerAd = new BannerAd();

        // The unit ID is read from AdHelper.adData on each call, so a later initArgs changes the
        // next banner.
        mBannerAd.showBannerAd(activityWeakReference.get(),holderWeakReference.get(),AdHelper.adData.BANNER, listener);

    }


    void closeBannerAd(){
        Log.d(TAG, "closeBannerAd: ");
        clear();
        // Notifies -1 directly instead of through sendBannerStatus, so bannerStatus keeps its
        // previous value.
        if(statusListener != null){ statusListener.complete(-1); }
    }


    CompletionHandler<Integer> statusListener;
    void setBannerAdStatusListener(CompletionHandler<Integer> statusListener){
        this.statusListener = statusListener;
    }



}
