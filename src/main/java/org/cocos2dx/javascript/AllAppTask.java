package org.cocos2dx.javascript;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.example.littleGame.utils.HttpUtils;
import com.example.littleGame.utils.UUtils;

import org.cocos2dx.javascript.ad.AdSdkInterfaceManager;
import org.cocos2dx.javascript.utils.AnalyticsHaiwi;

/**
 * Start-up work of the main process (analytics, open id, login) and the ad SDK start once the
 * user agreement ("xieyi") has been accepted.
 */
public class AllAppTask {

    public static void DoAllTask(Context context, Application app) {
        AnalyticsHaiwi.getInstance().initContenx(app);
        AnalyticsHaiwi.getInstance().init();
        AnalyticsHaiwi.getInstance().savePlayDay();
        UUtils._openid = UUtils.getAndroidTempOpenId(context);
        // The only login: PayActivity and PermissionActivityLand wait for its result.
        HttpUtils.androidLogin(null);
    }

    public static void InitAdSkdAfterXieyi(Activity activity) {
        AdSdkInterfaceManager.getInstance().initSdk(activity);
    }
}
