/*
 * Wraps one game session's app id, optional DWebView and activity. It answers questions about the
 * game from DataManager: catalog membership, version, server ad switches and VIP state. It also
 * starts interstitials through AdSdkInterfaceManager. Static members hold app-wide flags and the
 * shared OkHttpClient. downLoadApk and downloadMiniGameIcons run the private download helper on
 * new threads; it streams into a .tmp file and renames it on success, posting progress to the main
 * looper only when a CompletionHandler is given.
 */
package com.example.littleGame.game;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.example.littleGame.model.DataManager;
import com.example.littleGame.model.GameInfo;
import com.example.littleGame.model.PersistenceData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.cocos2dx.javascript.ad.AdSdkInterfaceManager;

import wendu.dsbridge.CompletionHandler;
import wendu.dsbridge.DWebView;

/**
 * Per-activity game helper (app id, web view, activity) plus app-wide flags.
 */
public class GameUtil {
    private static final String TAG = "GameUtil";
    /**
     * One client is shared by all downloads, so they reuse its connection pool and threads.
     */
    private static final OkHttpClient client = new OkHttpClient();
    private static boolean onlineVersion = false;
    private static boolean requstShortCutPermission = false;

    private final String appId;
    private final DWebView mDwebView;
    private final Activity mActivity;

    public GameUtil(String appId, Activity activity) {
        this(appId, null, activity);
    }

    public GameUtil(String appId, DWebView webView, Activity activity) {
        this.appId = appId;
        this.mDwebView = webView;
        this.mActivity = activity;
    }

    public String getAppId() {
        return appId;
    }

    public DWebView getmDwebView() {
        return mDwebView;
    }

    public String getGameVersion(String gameId) {
        return DataManager.getInstance().getVersion(gameId);
    }

    public boolean isH5Game() {
        // Only H5 games get a web view; the two-argument constructor leaves it null.
        return mDwebView != null;
    }

    /** The id is in the catalog. */
    public boolean isGame() {
        for (GameInfo info : DataManager.getInstance().getGameList()) {
            // A null appId never matches, so the method then returns false.
            if (appId != null && appId.equals(info.getId())) {
                return true;
            }
        }
        return false;
    }

    public static boolean isOnlineVersion() {
        return onlineVersion;
    }

    public static void setOnlineVersion(boolean isOnline) {
        onlineVersion = isOnline;
    }

    public boolean isOpenSplashAd() {
        // Each ad switch counts as on for any nonzero server value and off for 0.
        return DataManager.getInstance().getServerAdConfig(DataManager.DC_SPLASH) != 0;
    }

    public boolean isOpenInterstitialAd() {
        return DataManager.getInstance().getServerAdConfig(DataManager.DC_IN) != 0;
    }

    public boolean isOpenBIAds() {
        return DataManager.getInstance().getServerAdConfig(DataManager.DC_BANNER) != 0;
    }

    /** The login data's vip_endtime (seconds) is later than now. */
    public boolean getIsVip() {
        JSONObject data = (JSONObject) DataManager.getInstance().getAndroidLoginData();
        // vip_endtime is in seconds, so the current time is divided by 1000. For example, an end
        // of 5000 and a current time of 4999500 ms (4999 s) give VIP. A missing field reads as 0
        // and gives false.
        return data != null && data.getLongValue("vip_endtime") > System.currentTimeMillis() / 1000;
    }

    /** There is one VIP kind. */
    public boolean getIsEducationVip() {
        return getIsVip();
    }

    public boolean isDebug(Context context) {
        // Reads the debuggable flag from the manifest of the given context's app.
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public boolean isApplicationFirstLaunch() {
        return PersistenceData.getInstance().isFirstLaunch();
    }

    /** "wx://x" is the files dir + "/x"; other paths are unchanged. */
    public String parseRealPath(String path) {
        if (path.startsWith("wx://")) {
            return mActivity.getFilesDir().getPath() + "/" + path.substring("wx://".length());
        }
        return path;
    }

    /** Marks that an interstitial is owed (the flag lives in AdSdkInterfaceManager). */
    public static void needShowInterstitialAd() {
        AdSdkInterfaceManager.setNeedShowInterstitialAd(true);
    }

    public void checkShowInterstitialAd() {
        if (isOpenInterstitialAd()) {
            // Shows only when the server's interstitial switch is on; the owed flag set by
            // needShowInterstitialAd is not checked here.
            AdSdkInterfaceManager.getInstance().showInterstitialAd(mActivity);
        }
    }

    public static void setrequstShortCutPermissionFlag(boolean flag) {
        requstShortCutPermission = flag;
    }

    /**
     * Downloads url into the files dir on a worker thread. On the main looper the handler gets
     * setProgressData(percent) on the way and complete(path) at the end, complete("") on failure.
     */
    public static void downLoadApk(Context context, final String url, final CompletionHandler<String> handler) {
        // The file name is the URL's last path segment without its query, so ".../a/game.apk?v=3"
        // gives "game.apk". A URL ending in '/' gives an empty name, and "download.apk" is used
        // instead.
        String name = url.substring(url.lastIndexOf('/') + 1);
        int q = name.indexOf('?');
        if (q >= 0) {
            name = name.substring(0, q);
        }
        final File file = new File(context.getFilesDir(), TextUtils.isEmpty(name) ? "download.apk" : name);
        // Results go through the main looper, so handler is always called on the UI thread.
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final boolean ok = download(url, file, main, handler);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        // An empty string marks failure; the handler gets no exception.
                        handler.complete(ok ? file.getPath() : "");
                    }
                });
            }
        }).start();
    }

    /** Downloads each catalog game's icon to files/icons/<id>.png (BaseActivity.setIcon's path) unless present. */
    public void downloadMiniGameIcons() {
        // The list is copied first, so the worker thread iterates a snapshot even if DataManager's
        // list changes meanwhile.
        final List<GameInfo> games = new ArrayList<>(DataManager.getInstance().getGameList());
        // The worker thread uses the application context so it does not hold the activity.
        final Context context = mActivity.getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (GameInfo info : games) {
                    File file = new File(context.getFilesDir(), "icons/" + info.getId() + ".png");
                    // Icons already on disk are skipped, so only icons for new games are fetched
                    // and an existing icon is never refreshed.
                    if (!TextUtils.isEmpty(info.getImgurl()) && !file.exists()) {
                        // No handler is passed, so no progress is posted and a failure is only
                        // logged.
                        download(info.getImgurl(), file, null, null);
                    }
                }
            }
        }).start();
    }

    /** Writes url's body into file (through a temp file); progress in percent goes to handler. */
    private static boolean download(String url, File file, final Handler main, final CompletionHandler<String> handler) {
        // Writing to .tmp and renaming afterwards means file exists only once it is complete, so
        // the exists() check in downloadMiniGameIcons never sees a partial icon.
        File tmp = new File(file.getPath() + ".tmp");
        // Creates parent folders such as files/icons on first use.
        file.getParentFile().mkdirs();
        try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
            ResponseBody body = response.body();
            // A non-2xx status or a missing body fails before tmp is created.
            if (!response.isSuccessful() || body == null) {
                return false;
            }
            // contentLength is -1 when the server sends no length; percent then stays 0.
            long total = body.contentLength();
            long done = 0;
            int lastPercent = -1;
            byte[] buf = new byte[8192];
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(tmp)) {
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                    done += n;
                    // For example, 300000 of 1200000 bytes gives 25. The product is computed in
                    // long, so large files do not overflow.
                    final int percent = total > 0 ? (int) (done * 100 / total) : 0;
                    // Posts only when the whole percent changes, which caps a download at about
                    // 101 posts instead of one per 8 KB read.
                    if (handler != null && percent != lastPercent) {
                        lastPercent = percent;
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                handler.setProgressData(String.valueOf(percent));
                            }
                        });
                    }
                }
            }
            // A failed rename counts as a failed download.
            return tmp.renameTo(file);
        } catch (Exception e) {
            Log.e(TAG, "download " + url, e);
            // Any network or I/O error deletes the partial tmp file and reports failure.
            tmp.delete();
            return false;
        }
    }
}
