/*
 * Sets up each app process: every process gets downloader setup, the static application context
 * and, on API 28 and up, a separate WebView data directory unless it is the main process. Only the
 * main process, whose name equals the package name, then initializes HTTP, persistence, the
 * app-wide tasks and Tenjin. MultiDex is installed in attachBaseContext, which runs before
 * onCreate.
 */
package com.example.littleGame;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebView;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.example.littleGame.model.PersistenceData;
import com.example.littleGame.utils.HttpUtils;
import com.liulishuo.filedownloader.FileDownloader;
import com.tenjin.android.TenjinSDK;

import org.cocos2dx.javascript.AllAppTask;
import org.cocos2dx.javascript.service.SDKConfig;
import org.cocos2dx.javascript.utils.ProcessUtil;

public class MyApplication extends MultiDexApplication {
    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        // Must run before any WebView is created in this process, since the data directory suffix
        // cannot be set once WebView is in use.
        initWebViewDataDirectory(this);
        FileDownloader.setupOnApplicationOnCreate(this);
        String currentProcessName = ProcessUtil.getCurrentProcessName(this);
        // Set in every process, before the main-process setup: its login (FakerHttp) reads it.
        context = getApplicationContext();
        // The main process is the one whose name equals the package name; other processes skip all
        // of the setup below.
        if (getApplicationContext().getPackageName().equals(currentProcessName)) {
            HttpUtils.init();
            PersistenceData.getInstance().setContext(this);
            AllAppTask.DoAllTask(this, this);
            initTenjin();

        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(base);
    }

    void initTenjin() {
        // TextUtils.isEmpty is true for both null and "", so Tenjin is only connected when a key
        // is configured.
        if (!TextUtils.isEmpty(SDKConfig.TENJIN_API_KEY)) {
            TenjinSDK instance = TenjinSDK.getInstance(this, SDKConfig.TENJIN_API_KEY);
            instance.setAppStore(TenjinSDK.AppStoreType.googleplay);
            instance.connect();
        }
    }

    // WebView data directories must differ between processes on API 28+
    public static void initWebViewDataDirectory(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String processName = ProcessUtil.getCurrentProcessName(context);
            // The main process keeps the default directory; any other process gets its own process
            // name as the suffix.
            if (!context.getPackageName().equals(processName)) {
                WebView.setDataDirectorySuffix(processName);
            }
        }
    }

    /**
     * Null until onCreate has run in the current process.
     */
    public static Context getContext() {
        return context;
    }
}
