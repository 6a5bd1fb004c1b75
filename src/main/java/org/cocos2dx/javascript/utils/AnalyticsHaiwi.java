/*
 * Reports app events to Firebase Analytics through a lazily created singleton. Its context must be
 * set by initContenx before any logging method runs, because each one gets the analytics instance
 * from that field. Game sessions are timed in pairs: openGame stores a start time per game name in
 * a shared map, and saveGameRuntime removes that entry and logs a bucketed duration event. Other
 * methods read persisted install, user and ad-config data to log play-day, usage-time, network and
 * ad-setup events, and checkAdArgs compares the stored ad config with built-in values and the
 * manifest sdk key.
 */
package org.cocos2dx.javascript.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.example.littleGame.MyApplication;
import com.example.littleGame.model.PersistenceData;
import com.example.littleGame.utils.UUtils;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.javascript.service.SDKConfig;

public class AnalyticsHaiwi {
    /**
     * Created on the first getInstance call; the synchronized static method stops two threads from
     * each making an instance.
     */
    private static AnalyticsHaiwi instance = null;
    Context context;
    /**
     * Kept only in memory, so the first game name is logged once per process, not once per
     * install.
     */
    boolean isSaveFirstGameName = false;
    /**
     * Start times in milliseconds keyed by game name; a second openGame for the same name
     * overwrites the earlier start.
     */
    Map<String,Long> gameTimeMAP =  new HashMap<String, Long>();
    public synchronized static AnalyticsHaiwi getInstance()
    {
        if(instance == null)
            instance = new AnalyticsHaiwi();
        return instance;
    }
    public void initContenx(Context _context){
        context = _context;
    }
    public void init()
    {
        Bundle bundle = new Bundle();
        bundle.putLong("time",System.currentTimeMillis());
        FirebaseAnalytics.getInstance(context).logEvent("app_init",bundle);
    }

    public void saveFirstGameName(String gameName)
    {
        if(!isSaveFirstGameName)
        {
            isSaveFirstGameName = true;
            Bundle bundle = new Bundle();
            bundle.putString("gameid", gameName);
            FirebaseAnalytics.getInstance(context).logEvent("yywlGameid",bundle);
        }
    }

    public void savePlayDay()
    {
        //是否可以上传起始日期和对应的天数
        long firstDay = PersistenceData.getInstance().getApkInstallMillis();
        // Day index counted from install time; the event sends it plus one, so the install day is
        // reported as "1".
        int currentDayIndex = PersistenceData.getDayInterval(firstDay);
        // Whether this day is logged at all is decided only by the persisted check for this day
        // index.
        if(PersistenceData.getInstance().isAllwoPushDayPlayInfo(currentDayIndex))
        {
            Bundle bundle = new Bundle();
            bundle.putString("yywlLonginDay",(currentDayIndex+1)+"");
            FirebaseAnalytics.getInstance(context).logEvent("yywlLonginDay",bundle);
        }
    }

    public  void  openGame(String gameName)
    {
        // Null or empty names are ignored, so they never get a timer entry.
        if(!TextUtils.isEmpty(gameName))
            gameTimeMAP.put(gameName,System.currentTimeMillis());
    }

    public void saveGameRuntime(String gameName)
    {
        // Nothing is logged for a name that has no start from openGame, and removing the entry
        // means a second call for the same session logs nothing.
        if(!TextUtils.isEmpty(gameName) && gameTimeMAP.containsKey(gameName))
        {
            long bTime  = gameTimeMAP.get(gameName);
            gameTimeMAP.remove(gameName);
            // Elapsed seconds are truncated by the long division before floor runs, so 12,999 ms
            // gives 12.
            int sTime = (int)Math.floor((System.currentTimeMillis() - bTime)/1000);
            // Thresholds are in descending order, so the first match is the largest bucket
            // reached; 350 s stops at 300 and logs "game_300".
            int[] timeMap = {1000,500,300,100};
            // idx becomes the largest threshold that sTime reaches, or 0 if it reaches none. For
            // example, 40 s gives "game_0", or "game_0_new" for a new user.
            int idx = 0;
            for(idx=0;idx<timeMap.length;idx++)
            {
                if(sTime>=timeMap[idx])
                    break;
            }
            if(idx<timeMap.length)
                idx = timeMap[idx];
            else
                idx = 0;
            String suffix = "";
            if(PersistenceData.getInstance().isNewUserWithTime())
            {
                 suffix = "_new";
            }
            // Joins the bucket with the optional suffix, for example "game_1000_new" for a new
            // user who played at least 1000 s.
            String evtName = String.format("game_%d%s",idx,suffix);
            Bundle bundle = new Bundle();
            bundle.putString("time", "" + sTime);
            bundle.putString("gameName",gameName);
            FirebaseAnalytics.getInstance(context).logEvent(evtName,bundle);
        }
    }

    public void saveNetStatus(boolean isMaingame)
    {
        String eventName = isMaingame?"maingame_not_net":"subgame_not_net";
        Bundle bundle = new Bundle();
        // The device id is read through the application context, while the event is sent through
        // the context set by initContenx.
        bundle.putString("androidid",UUtils.getAndroidReal(MyApplication.getContext()));
        FirebaseAnalytics.getInstance(context).logEvent(eventName,bundle);
    }
    public void saveAppUseTime(int timeSecond)
    {
        // Descending usage buckets in seconds; 650 stops at 600 and logs "time600".
        int[] timeMap = {800,700,600,500,400,300};
        int idx = 0;
        for(idx=0;idx<timeMap.length;idx++)
        {
            if(timeSecond>=timeMap[idx])
                break;
        }
        // Below 300 seconds no bucket matches, so the method returns without logging.
        if(idx<timeMap.length)
            idx = timeMap[idx];
        else
            return;
        String evtName = String.format("time%d",idx);
        Bundle bundle = new Bundle();
        bundle.putString("version", SDKConfig.APP_VERSION);
        FirebaseAnalytics.getInstance(context).logEvent(evtName,bundle);
    }

    /***
     * @return
     * -1: fail.every(MAXID||||MAXSDKKEY) not ok
     * 1:server args not null,every(MAXID ------- MAXSDKKEY) is!
     * 0:unKnow,net error exception!..
     */
    public int  checkAdArgs()
    {
        // A null stored config skips all logging and falls through to return 0.
        JSONObject adJson = PersistenceData.getInstance().getDynamicAdConfig();
        String version = SDKConfig.APP_VERSION;
        if(adJson!=null)
        {
            // All five keys must be present; if any is missing, a server_args_null event is logged
            // and the method still returns 0.
            if(adJson.containsKey("MAXAD_BANNER") &&
               adJson.containsKey("MAXAD_INTERSTITIAL") &&
               adJson.containsKey("MAXAD_VIDEO") &&
               adJson.containsKey("MAXAD_NATIVE") &&
               adJson.containsKey("MAXAD_SDK_KEY")) {
                String maxid_banner = adJson.getString("MAXAD_BANNER");
                String maxid_in = adJson.getString("MAXAD_INTERSTITIAL");
                String maxid_video = adJson.getString("MAXAD_VIDEO");
                String maxid_nativead = adJson.getString("MAXAD_NATIVE");
                String sdkKey = adJson.getString("MAXAD_SDK_KEY");
                try {
                    // Reads manifest meta-data for a fixed package name. A missing package, absent
                    // metaData or a null value in the stored config throws here or in the
                    // comparison below, and the catch turns that into 0 without logging.
                    ApplicationInfo appInfo = MyApplication.getContext().getPackageManager().getApplicationInfo("com.iceworld.iceworld", PackageManager.GET_META_DATA);
                    String metaSdkKey = appInfo.metaData.getString("applovin.sdk.key");
                    // Success needs the four stored ad unit ids to equal the built-in SDKConfig
                    // values and the stored sdk key to equal the manifest one.
                    if(
                            maxid_banner.equals(SDKConfig.MAXAD_BANNER) &&
                            maxid_in.equals(SDKConfig.MAXAD_INTERSTITIAL) &&
                            maxid_video.equals(SDKConfig.MAXAD_VIDEO) &&
                            maxid_nativead.equals(SDKConfig.MAXAD_NATIVE)  &&
                            sdkKey.equals(metaSdkKey)
                    )
                    {
                        Bundle bundle = new Bundle();
                        bundle.putString("version", version);
                        bundle.putString("msg","ok");
                        bundle.putBoolean("isok",true);
                        FirebaseAnalytics.getInstance(context).logEvent("maxAdIsOk",bundle);
                        return 1;
                    }else
                    {
                        //fail
                        Bundle bundle = new Bundle();
                        bundle.putString("version", version);
                        bundle.putBoolean("isok",false);

                        // The failure event carries the built-in ids and the manifest key, not the
                        // stored values that did not match.
                        bundle.putString("MAXAD_BANNER",SDKConfig.MAXAD_BANNER);
                        bundle.putString("MAXAD_INTERSTITIAL",SDKConfig.MAXAD_INTERSTITIAL);
                        bundle.putString("MAXAD_VIDEO",SDKConfig.MAXAD_VIDEO);
                        bundle.putString("MAXAD_NATIVE",SDKConfig.MAXAD_NATIVE);
                        bundle.putString("META_MAXAD_SDK_KEY",metaSdkKey);
                        bundle.putString("msg","fail");
                        FirebaseAnalytics.getInstance(context).logEvent("maxAdIsOk",bundle);
                        return -1;
                    }
                } catch (Exception e) {
                    return 0;
                }
            }else {
                Log.d("AnalyticsYYWL", "checkAdArgs: Server adconfig null!!");
                Bundle bundle = new Bundle();
                bundle.putString("version", version);
                bundle.putString("msg","server_args_null!");
                bundle.putBoolean("isok",false);
                FirebaseAnalytics.getInstance(context).logEvent("maxAdIsOk",bundle);
            }
        }
        return 0;
    }
}
