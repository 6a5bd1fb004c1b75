/*
 * Exposes methods that JavaScript in a WebView can call through dsbridge, each taking its argument
 * as an org.json JSONObject and reading named fields from it. Calls are forwarded to GameUtil,
 * UUtils, AdSdkInterfaceManager, DataManager or the hosting BaseActivity. Results return to the
 * page either as a direct return value (a primitive or a fastjson string) or later through a
 * CompletionHandler. Ad SDK calls that show interstitial or reward video ads are posted to the UI
 * thread with runOnUiThread. The GameUtil reference comes from the host activity in update(), so
 * the context must be a BaseActivity for most methods to work.
 */
package com.example.littleGame.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.webkit.JavascriptInterface;

import com.alibaba.fastjson.JSON;
import com.example.littleGame.BaseActivity;
import com.example.littleGame.game.GameUtil;
import com.example.littleGame.model.DataManager;
import com.example.littleGame.model.GameInfo;

import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.javascript.ad.AdSdkInterfaceManager;
import org.cocos2dx.javascript.model.DeviceInfo;
import org.cocos2dx.javascript.service.SDKConfig;
import org.json.JSONException;
import org.json.JSONObject;

import wendu.dsbridge.CompletionHandler;

public class AdApi {
    /**
     * Most methods cast this to Activity or BaseActivity, so a plain Context makes those calls
     * throw ClassCastException.
     */
    Context mContext;
    /**
     * Stays null unless update() finds a BaseActivity; every method that dereferences it would
     * then throw NullPointerException.
     */
    GameUtil mGameUtil;

    public AdApi(Context context, Handler handler) {
        mContext = context;
        update();
    }

    /**
     * Public so the reference can be re-read from the activity after construction; it is
     * overwritten only when the context is a BaseActivity.
     */
    public void update(){
        if(mContext instanceof BaseActivity){
            mGameUtil = ((BaseActivity) mContext).getGameUtil();
        }
    }

    @JavascriptInterface
    public void showInterstitial(Object jsonObject) throws JSONException {
        // The flag is read on the calling thread, and only the SDK call is posted to the
        // activity's UI thread.
        if (mGameUtil.isOpenInterstitialAd()) {
            ((BaseActivity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AdSdkInterfaceManager.getInstance().showInterstitialAd((Activity) mContext);
                }
            });
        }
    }

    @JavascriptInterface
    public void add_userlog(Object jsonObject) throws JSONException {
    }

    @JavascriptInterface
    public void setNaviteAdOnError(Object jsonObject, final CompletionHandler<String> handler) throws JSONException {
    }


    @JavascriptInterface
    public int getParentCenterMode(Object jsonObject) throws JSONException {
        return 0;
    }

    @JavascriptInterface
    public String getUserId(Object jsonObject) throws JSONException {
        return "";
    }

    @JavascriptInterface
    public boolean isApplicationFirstLaunch(Object jsonObject) throws JSONException {
        return mGameUtil.isApplicationFirstLaunch();
    }

    @JavascriptInterface
    public void showBanner(Object jsonObject) throws JSONException {
    }

    @JavascriptInterface
    public void destroyBanner(Object jsonObject) throws JSONException {
    }

    @JavascriptInterface
    public void showNativeNotificationAd(Object jsonObject) throws JSONException {
        AdSdkInterfaceManager.getInstance().showNativeNotificationAd((Activity) mContext);
    }

    @JavascriptInterface
    public void loadInterstitial(Object jsonObject) throws JSONException {
    }

    @JavascriptInterface
    public void setNaviteAdOnLoad(Object jsonObject, final CompletionHandler<String> handler) throws JSONException {
    }

    @JavascriptInterface
    public void createNaviteAd(Object jsonObject) throws JSONException {
    }

    @JavascriptInterface
    public void loadNaviteAd(Object jsonObject) throws JSONException {
    }

    @JavascriptInterface
    public void updateNaviteAd(Object jsonObject) throws JSONException {
    }

    @JavascriptInterface
    public void nativeAdShow(Object jsonObject) throws JSONException {
    }

    @JavascriptInterface
    public void nativeAdHide(Object jsonObject) throws JSONException {
    }

    @JavascriptInterface
    public void destroyNativeAd(Object jsonObject) throws JSONException {
    }

    @JavascriptInterface
    public void loadVideoAd(Object jsonObject) throws JSONException {
    }

    @JavascriptInterface
    public void showNativeAd(Object jsonObject) throws JSONException {
    }

    @JavascriptInterface
    public void destoryNativeAd(Object jsonObject) throws JSONException {
    }

    @JavascriptInterface
    public void setPtimatyClip(Object jsonObject) throws JSONException {
        // Casting requires the bridge to pass an org.json JSONObject; a missing "content" key
        // makes getString throw JSONException back to the bridge call.
        String content = ((JSONObject) jsonObject).getString("content");
        UUtils.setPtimatyClip(mContext, content);
    }

    @JavascriptInterface
    public String get_android_info(Object jsonObject) throws JSONException {
        // The flag arrives as a string and is parsed to an int, so "1" becomes 1, while a
        // non-numeric value throws NumberFormatException.
        String isHasOpenId = ((JSONObject) jsonObject).getString("isHasOpenId");
        return UUtils.get_android_info(mContext, Integer.parseInt(isHasOpenId));
    }

    @JavascriptInterface
    public int saveAlbum(Object jsonObject) throws JSONException {
        String path = ((JSONObject) jsonObject).getString("path");
        // The int from UUtils is returned to JavaScript unchanged.
        return UUtils.saveAlbum(mContext, path);
    }

    @JavascriptInterface
    public void add_userlog_erge(Object jsonObject) throws JSONException {
        String content = ((JSONObject) jsonObject).getString("content");
        String evnet_id = ((JSONObject) jsonObject).getString("evnet_id");
        String event_label = ((JSONObject) jsonObject).getString("event_label").replace(" ", "");
    }

    @JavascriptInterface
    public void setMinigameList(Object jsonObject) throws JSONException {
        // "data" holds a JSON string that fastjson maps onto GameInfo; it is stored in the
        // DataManager singleton before GameUtil is asked to download the mini game icons.
        String data = ((JSONObject) jsonObject).getString("data");
        GameInfo gameInfo = JSON.parseObject(data, GameInfo.class);
        DataManager.getInstance().addGameInfo(gameInfo);
        mGameUtil.downloadMiniGameIcons();

    }

    @JavascriptInterface
    public String getGameInfo(Object jsonObject) throws JSONException {
        // Looks up the entry stored by setMinigameList using the current app id and serialises it
        // with fastjson.
        return JSON.toJSONString(DataManager.getInstance().getGameInfo(mGameUtil.getAppId()));
    }

    @JavascriptInterface
    public String getGameInfoFirstGame(Object jsonObject) throws JSONException {
        // Produces an object such as {"aid": SDKConfig.APP_ID, "id": current app id}; key order is
        // not fixed because a HashMap is used.
        Map<String, String> map = new HashMap<>();
        map.put("aid", SDKConfig.APP_ID);
        map.put("id", mGameUtil.getAppId());
        return JSON.toJSONString(map);
    }

    @JavascriptInterface
    public boolean isNetworkAvailable(Object jsonObject) {
        return UUtils.isNetworkAvailable((BaseActivity) mContext);
    }

    @JavascriptInterface
    public boolean getIsVip(Object jsonObject) {
        return mGameUtil.getIsVip();
    }

    @JavascriptInterface
    public boolean getEducationVip(Object jsonObject) {
        return mGameUtil.getIsEducationVip();
    }

    @JavascriptInterface
    public void notifyPayResult(Object jsonObject) throws JSONException {
        boolean result = ((JSONObject) jsonObject).getBoolean("status");
        // Forwards the boolean "status" to the page's "onPayComplete" handler; the null callback
        // means no reply is awaited.
        mGameUtil.getmDwebView().callHandler("onPayComplete", new Object[]{result}, null);
    }

    @JavascriptInterface
    public void setPlatformVersion(Object jsonObject) throws JSONException {
        String version = ((JSONObject) jsonObject).getString("version");
    }

    @JavascriptInterface
    public void downLoadApk(Object jsonObject, CompletionHandler<String> handler) throws JSONException {
        // The CompletionHandler is passed through, so the JavaScript call is completed from
        // GameUtil.downLoadApk rather than here.
        String url = ((JSONObject) jsonObject).getString("url");
        GameUtil.downLoadApk(mContext, url, handler);
    }

    @JavascriptInterface
    public void showBannerWithPosType(Object jsonObject) throws JSONException {
        // getInt throws JSONException when "dc_yy_banner_pos" is missing or not numeric, so
        // showBannerAd is then never reached.
        int pos_type = ((JSONObject) jsonObject).getInt("dc_yy_banner_pos");
        ((BaseActivity) mContext).showBannerAd(pos_type);
    }

    @JavascriptInterface
    public String getSystemInfo(Object jsonObject) throws JSONException {
        // Fills the metrics with the default display's pixel size, giving for example
        // {"screenWidth":1080,"screenHeight":2340,"platform":"android"}.
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(dm);
        Map<String, Object> map = new HashMap<>();
        map.put("screenWidth", dm.widthPixels);
        map.put("screenHeight", dm.heightPixels);
        map.put("platform", "android");
        return JSON.toJSONString(map);
    }

    @JavascriptInterface
    public void showVideoAd(Object jsonObject, final CompletionHandler<String> handler) throws JSONException {
        // Offline builds report the reward as granted without showing an ad
        if (!GameUtil.isOnlineVersion()) {
            handler.complete("1");
            return;
        }
        // In online builds the handler is given to the SDK, which is then the one that completes
        // the JavaScript call.
        final BaseActivity activity = (BaseActivity) mContext;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AdSdkInterfaceManager.getInstance().showRewardVideoAd(activity, handler);
            }
        });

    }
    @JavascriptInterface
    public String getApkVersion(Object jsonObject) throws JSONException {
        // The argument is ignored; the value is the constant from SDKConfig.
        return SDKConfig.APP_VERSION;
    }

    @JavascriptInterface
    public void get_android_info_more(Object jsonObject, final CompletionHandler<String> handler) throws JSONException {
        // A fresh DeviceInfo is serialised on every call, and the result is delivered through the
        // handler even though it is computed synchronously.
        String result = JSON.toJSONString(new DeviceInfo());
        handler.complete(result);
    }
}
