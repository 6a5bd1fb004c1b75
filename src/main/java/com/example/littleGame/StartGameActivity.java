/*
 * Hosts the game's HTML page in a DSBridge WebView loaded from assets and exposes JsApi, local
 * storage ("ls") and ad ("ad") objects to page scripts. onCreate sets the layout, optionally runs
 * the post-agreement ad SDK init and wires the WebView and its chrome client. mainLogic then shows
 * a splash ad, loads index.html, initializes the ad SDK once the agreement is confirmed and starts
 * the timed tasks. An intent with type "formall" opens the shop through the "goToShop" JS handler,
 * either after the first full page load or in onNewIntent. The static flags firstJumpToMall and
 * isShowPayModel are shared across instances: they gate that jump and suppress the interstitial ad
 * on resume while the shop is showing.
 */
package com.example.littleGame;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Toast;

import com.example.littleGame.game.GameUtil;
import com.example.littleGame.model.PersistenceData;
import com.example.littleGame.ui.AndroidBug5497Workaround;
import com.example.littleGame.ui.LoadingDialog;
import com.example.littleGame.utils.AdApi;
import com.example.littleGame.utils.HttpUtils;
import com.example.littleGame.utils.JsApi;
import com.example.littleGame.utils.JsLocalStorageApi;
import com.iceworld.iceworld.R;

import org.cocos2dx.javascript.AllAppTask;
import org.cocos2dx.javascript.ad.AdSdkInterfaceManager;
import org.json.JSONException;
import org.json.JSONObject;

import wendu.dsbridge.DWebView;

public class StartGameActivity extends BaseActivity {

    public DWebView dwebView;

    /**
     * Time of the last back press in milliseconds; starting at 0 makes the first press always show
     * the toast.
     */
    private long exitTime = 0;


    /**
     * Static, so it outlives one instance; onDestroy resets it so a later instance can jump to the
     * shop again.
     */
    static boolean firstJumpToMall = false;
    boolean isInStateBarUse = false;

    VideoEnabledWebChromeClient webChromeClient;

    /**
     * Set when the shop is opened and cleared in backToGameActivity; while true, onResume shows no
     * interstitial.
     */
    static boolean isShowPayModel = false;
    /**
     * Skips the interstitial check on the onResume that directly follows onCreate.
     */
    boolean isFirstOnResume = true;

    public void loadWebViewUrl() {
        if (dwebView != null) {
            dwebView.loadUrl("file:///android_asset/index.html");
        }
        // Starts a 1200 ms timer on the load request, not on load completion.
        hideLogLater();
    }

    void mainLogic() {

        if (mGameUtil.isOpenSplashAd()) {
            GameUtil.needShowInterstitialAd();
            AdSdkInterfaceManager.getInstance().showSplashAd(this);
        }
        loadWebViewUrl();
        // The ad SDK is initialized only after the user has accepted the agreement, as recorded in
        // PersistenceData.
        if (PersistenceData.getInstance().isConfirmUserAgreement()) {
            AdSdkInterfaceManager.getInstance().initSdk(this);
        }
        openTimedTask();
        getTimedTask().initStartActivityTask();

    }

    private void initDeeplink() {
    }

    void initActivity() {
        // Called before mGameUtil is read on the next line.
        initGameUtil(dwebView);
        DWebView.setWebContentsDebuggingEnabled(mGameUtil.isDebug(this));
        dwebView.SetBackGroundPlay(true);
        // JsApi goes in the default namespace, while the other two are reached from the page under
        // the "ls" and "ad" prefixes.
        dwebView.addJavascriptObject(new JsApi(this), null);
        dwebView.addJavascriptObject(new JsLocalStorageApi(this), "ls");
        dwebView.addJavascriptObject(new AdApi(this,null), "ad");


        final View nonVideoLayout = findViewById(R.id.nonVideoLayout);
        ViewGroup videoLayout = findViewById(R.id.videoLayout);

        webChromeClient = new VideoEnabledWebChromeClient(nonVideoLayout, videoLayout, null, dwebView) {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Fires once while the static flag is false: the first time a page reaches 100% it
                // checks the launching intent for a shop jump.
                if (newProgress == 100 && !firstJumpToMall) {
                    firstJumpToMall = true;
                    checkJumpHtmlPage(getIntent());
                }

            }
        };
        webChromeClient.setOnToggledFullscreen(new VideoEnabledWebChromeClient.ToggledFullscreenCallback() {
            @Override
            public void toggledFullscreen(boolean fullscreen) {
                // Entering fullscreen video hides the status bar, keeps the screen on, dims the
                // navigation and forces landscape. Leaving clears those flags and forces portrait,
                // whatever orientation was in use before.
                if (fullscreen) {
                    WindowManager.LayoutParams attrs = getWindow().getAttributes();
                    attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                    attrs.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
                    getWindow().setAttributes(attrs);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                        //noinspection all
                        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
                    }
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                } else {
                    WindowManager.LayoutParams attrs = getWindow().getAttributes();
                    attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
                    attrs.flags &= ~WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
                    getWindow().setAttributes(attrs);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                        //noinspection all
                        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                    }
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }

            }
        });
        webChromeClient.setContext(this);
        dwebView.setWebChromeClient(webChromeClient);

        // Fixed at 100% so the system font size does not scale the page.
        dwebView.getSettings().setTextZoom(100);

        initDeeplink();

        // Runs before mainLogic loads index.html.
        navigateToHtmlPage();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AndroidBug5497Workaround.assistActivity(this);
        // Fixed identifiers are assigned before the layout is set.
        userId = "100000";
        appId = "100000";
        setContentView(R.layout.activity_start);
        // After setContentView, which would clear an age dialog the SDK init lays over the content.
        if (getIntent() != null && getIntent().getBooleanExtra("isNeedInitSdk", false)) {
            AllAppTask.InitAdSkdAfterXieyi(this);
        }
        dwebView = findViewById(R.id.webview);
        initActivity();

        mainLogic();

        // Passed a null callback, so any result is not handled here.
        HttpUtils.allYYGamedata(null);

    }

    //导航到指定页
    private void navigateToHtmlPage() {
        // Any failure, such as a missing body, bad JSON or no "extra"/"page", is swallowed, and no
        // navigation happens.
        try {
            String extraBody = getExtraBody();
            if (extraBody != null) {
                dwebView.callHandler("navigateToPage", new Object[]{extraBody}, null);
            }
        } catch (Exception e) {

        }
    }

    private String getExtraBody() throws JSONException {
        String body = null;
        String extraBody = null;
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // The body must be a JSON object string; for example {"extra":{"page":"shop"}} yields
            // "shop", while a missing or malformed body throws and is caught by the caller.
            body = (String) extras.get("body");
            JSONObject jsonObject = new JSONObject(body);
            JSONObject extra = jsonObject.getJSONObject("extra");
            extraBody = extra.getString("page");
        }
        return extraBody;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Every activity result is forwarded to the chrome client once it exists.
        if (null != webChromeClient)
            webChromeClient.onResult(requestCode, resultCode, intent);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }


    public void showLoadingView(final Object href) throws JSONException {
        JSONObject jsonObject = (JSONObject) href;
        final String url = jsonObject.getString("url");
        String paths = jsonObject.getString("path");
        final String path = paths.equals("") ? "wx://cache" : paths;
        final String gameid = jsonObject.getString("gameid");

        final String realPath = mGameUtil.parseRealPath(path);
        // The JSON is parsed on the calling thread; only the view work is posted to the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                findViewById(R.id.loading_layer).setVisibility(View.VISIBLE);
                LoadingDialog loadingDialog = new LoadingDialog(StartGameActivity.this, (ViewGroup) findViewById(R.id.loading_layer));
                loadingDialog.load(url, realPath, gameid);

            }
        });
    }

    @Override
    public void onBackPressed() {
        // Two presses within 2000 ms exit. For example, a press at t=0 sets exitTime, a press at
        // 1500 finishes the task, but a press at 2500 shows the toast again.
        if ((System.currentTimeMillis() - exitTime) > 2000) {
            if (!isFinishing()) {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.quit), Toast.LENGTH_SHORT).show();
            }
            exitTime = System.currentTimeMillis();
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                finishAndRemoveTask();
            } else {
                finish();
            }
        }
    }


    private void hideLogLater() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Hides the logo view 1200 ms after the page load was requested.
                findViewById(R.id.log).setVisibility(View.INVISIBLE);
            }
        }, 1200);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        dwebView.destroy();
        // Reset so a new instance repeats the first-load shop check.
        firstJumpToMall = false;

    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        checkJumpHtmlPage(intent);
    }

    public void checkJumpHtmlPage(Intent intent) {
        Bundle extras = intent.getExtras();
        if (extras != null) {
            String type = (String) extras.get("type");
            // Only type "formall" opens the shop; the flag is set first so the next onResume skips
            // the interstitial.
            if (type != null && type.equals("formall")) {
                isShowPayModel = true;
                dwebView.callHandler("goToShop", null, null);
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void backToGameActivity() {
        // Clearing the flag re-enables the interstitial check on later resumes; the posted
        // runnable does nothing.
        isShowPayModel = false;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses the WebView together with the activity.
        dwebView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        dwebView.onResume();
        if (mGameUtil != null) {
            // The interstitial check runs only when returning to the activity and not while the
            // shop is showing.
            if (!isShowPayModel && !isFirstOnResume) {
                mGameUtil.checkShowInterstitialAd();
            }
        }
        isFirstOnResume = false;

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    public void notificationJsShowPopPage(String url) {
        if (dwebView != null) {
            // Hands the URL to the page's "regNewGameNotice" handler; nothing happens if there is
            // no WebView.
            dwebView.callHandler("regNewGameNotice", new Object[]{url});
        }
    }
}
