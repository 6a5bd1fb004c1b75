/*
 * Tests of StartGameActivity, which hosts a local HTML page in a dsBridge web view. They cover
 * launching with extras, calls between the page and the host, page storage that outlives one
 * screen, holding back the interstitial around the shop, pressing back twice to quit, downloading
 * and starting a game, and full-screen video and file picking. start() builds the activity with
 * one extra and simulates the page's bridge init. js() reads the last script sent to the page, and
 * handler() builds the expected script in the bridge's message format.
 */
package com.example.littleGame;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;

import com.example.littleGame.model.DataManager;
import com.iceworld.iceworld.R;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.pay.PayActivity;
import org.json.JSONObject;
import org.junit.*;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

public class StartGameActivityTest extends BackendTest {

    @BeforeClass
    public static void configureBackend() {
        // Set once for the class, before the application's own login that the per-test wait relies
        // on.
        server.dynamicCfg.put("dc_in", 1);
    }

    @Before
    public void login() {
        // These static flags outlive an activity, so they are reset before each test.
        StartGameActivity.firstJumpToMall = false;
        StartGameActivity.isShowPayModel = false;
        // No login is started here; the wait relies on the application's own start-up login.
        assertTrue(Phone.waitFor(() -> DataManager.getInstance().isAndroidLogin(), 20000));
    }

    /** Starts it with one extra; the page then registers its handlers ("_dsb.dsinit"). */
    static ActivityController<StartGameActivity> start(String key, String value) {
        Intent in = new Intent(RuntimeEnvironment.getApplication(), StartGameActivity.class).putExtra(key, value);
        ActivityController<StartGameActivity> c = Robolectric.buildActivity(StartGameActivity.class, in).setup();
        // Simulates the page's bridge init, after which host calls to the page are evaluated as
        // script.
        c.get().dwebView.call("_dsb.dsinit", "{}");
        return c;
    }

    static String js(StartGameActivity a) {
        return shadowOf(a.dwebView).getLastEvaluatedJavascript();
    }

    static String handler(String method, int id, String args) {
        // For example navigateToPage, 0 and [\"x\"] give
        // window._handleMessageFromNative({"method":"navigateToPage","callbackId":0,"data":"[\"x\"]"});
        // ids count up from 0 per activity.
        return "window._handleMessageFromNative({\"method\":\"" + method + "\",\"callbackId\":" + id + ",\"data\":\"" + args + "\"})";
    }

    static long interstitials() {
        // Counts interstitial ad_show log lines for scene main-erge, the scene this screen
        // reports.
        return ShadowLog.getLogsForTag("FirebaseAnalytics").stream()
                .filter(l -> l.msg.contains("ad_type=interstitial, scene=main-erge")).count();
    }

    static void pageLoaded(StartGameActivity a) { // the first full load
        // Calls the chrome client directly with progress 100, as the web view would at the end of
        // loading.
        shadowOf(a.dwebView).getWebChromeClient().onProgressChanged(a.dwebView, 100);
    }

    @Test
    public void loadsPageWithBridgesNavigatesAndHidesCover() {
        StartGameActivity a = start("body", "{\"extra\":{\"page\":\"x\"}}").get();
        assertEquals("file:///android_asset/index.html", shadowOf(a.dwebView).getLastLoadedUrl());
        // The body's extra.page value reaches the page as navigateToPage with callback id 0.
        assertEquals(handler("navigateToPage", 0, "[\\\"x\\\"]"), js(a));
        assertTrue(a.dwebView.call("ad.getApkVersion", "{}").contains("1.0.5"));
        a.dwebView.call("getUserInfo", "{}");
        // getUserInfo must be handled by a registered namespace, or a line starting with no
        // namespace is logged under dsBridge.
        assertFalse(ShadowLog.getLogsForTag("dsBridge").stream().anyMatch(l -> l.msg.startsWith("no namespace")));

        assertEquals(View.VISIBLE, a.findViewById(R.id.log).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1250));
        // After 1250 ms of looper time the cover is hidden.
        assertEquals(View.INVISIBLE, a.findViewById(R.id.log).getVisibility());

        a.notificationJsShowPopPage("u1");
        // Host-to-page ids keep counting, so this call gets 1.
        assertEquals(handler("regNewGameNotice", 1, "[\\\"u1\\\"]"), js(a));
    }

    static String item(StartGameActivity a, String method, String key) {
        return a.dwebView.call("ls." + method, "{\"data\":{\"key\":\"" + key + "\",\"value\":\"v\"}}");
    }

    @Test
    public void pageStorageKeepsAValueForTheNextScreenUntilRemoved() {
        StartGameActivity a = start("other", "1").get();
        // Set on one activity and read from a new one after the first finished, so the value lives
        // outside the activity.
        item(a, "setItem", "k");
        a.finish();
        StartGameActivity b = start("other", "2").get();
        assertEquals("{\"code\":0,\"data\":\"v\"}", item(b, "getItem", "k"));
        item(b, "removeItem", "k");
        // A missing key answers code 0 with an empty string, not an error.
        assertEquals("{\"code\":0,\"data\":\"\"}", item(b, "getItem", "k"));
    }

    @Test
    public void badBodyNavigatesNowhereAndNoTypeNoShop() {
        // An unparsable body makes no call to the page.
        assertNull(js(start("body", "not json").get()));
        StartGameActivity a = start("body", "{\"extra\":{}}").get();
        // Even after the page has loaded, a body without a page and no type extra send nothing.
        pageLoaded(a);
        assertNull(js(a));
    }

    @Test
    public void shopJumpOpensStoreAndHoldsBackInterstitialUntilBackToGame() {
        ActivityController<StartGameActivity> c = start("type", "formall");
        StartGameActivity a = c.get();
        // The shop jump waits for the first full page load, not for the bridge init.
        assertNull(js(a));
        pageLoaded(a);
        assertEquals(handler("goToShop", 0, "[]"), js(a));
        // Simulates the page answering goToShop by opening the mall, which starts PayActivity.
        a.dwebView.call("openCommonMall", "{}"); // the page's goToShop
        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), store.getComponent().getClassName());
        c.pause().resume(); // no interstitial on the first resume (setup) nor while the shop is open
        Phone.waitFor(() -> false, 300);
        // The 300 ms gives a delayed interstitial time to log before the count is checked.
        assertEquals(0, interstitials());

        // Marks the return from the shop, so the next resume shows one interstitial.
        a.dwebView.call("backToGameActivity", "{}");
        c.pause().resume();
        assertTrue(Phone.waitFor(() -> interstitials() == 1, 20000));

        // A new formall intent to the running activity sends goToShop at once with the next
        // callback id, since the page has already loaded.
        a.onNewIntent(new Intent().putExtra("type", "formall"));
        assertEquals(handler("goToShop", 1, "[]"), js(a));
        c.pause().resume();
        Phone.waitFor(() -> false, 300);
        // Still 1: without backToGameActivity, this shop visit again holds the interstitial back.
        assertEquals(1, interstitials());
    }

    @Test
    public void backTwiceWithinTwoSecondsFinishes() {
        StartGameActivity a = start("other", "1").get();
        a.onBackPressed();
        // The first press only shows the quit toast.
        assertEquals(a.getString(R.string.quit), ShadowToast.getTextOfLatestToast());
        Phone.waitFor(() -> false, 2100); // the app reads the wall clock
        // After more than two seconds the press counts as a first press again: another toast and
        // no finish.
        a.onBackPressed();
        assertFalse(a.isFinishing());
        assertEquals(2, ShadowToast.shownToastCount());
        // Pressed right after, the second press finishes the activity.
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    static void loadGame(StartGameActivity a, JSONObject game) throws Exception {
        // showLoadingView takes the game under data: url of a zip, path for where it is unpacked,
        // and gameid.
        a.dwebView.call("showLoadingView", new JSONObject().put("data", game).toString());
    }

    @Test
    public void pageLoadsAGameTheHostDownloadsUnzipsAndRuns() throws Exception {
        StartGameActivity a = start("other", "1").get();
        View layer = a.findViewById(R.id.loading_layer);
        // An empty path unpacks the game under the files directory at cache/snow_builder, checked
        // below.
        loadGame(a, new JSONObject().put("url", server.url() + "/cdn/erge/snow_builder/2/2.zip")
                .put("path", "").put("gameid", "snow_builder"));
        // The loading layer shows during the download and becomes GONE on success or failure.
        assertEquals(View.VISIBLE, layer.getVisibility());
        assertTrue(Phone.waitFor(() -> layer.getVisibility() == View.GONE, 20000));
        assertTrue(new File(a.getFilesDir(), "cache/snow_builder/index.html").isFile());
        Intent game = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AppActivity.class.getName(), game.getComponent().getClassName());
        // The game activity receives the game id as a string extra.
        assertEquals("snow_builder", game.getStringExtra("gameid"));

        File dir = new File(a.getCacheDir(), "games");
        // Port 1 refuses the download, so the layer hides, the load-failed toast shows and no game
        // starts.
        loadGame(a, new JSONObject().put("url", "http://127.0.0.1:1/x.zip").put("path", dir.getPath()).put("gameid", "x"));
        assertTrue(Phone.waitFor(() -> layer.getVisibility() == View.GONE, 20000));
        assertEquals(a.getString(R.string.ui_load_failed), ShadowToast.getTextOfLatestToast());
        // The given directory exists afterwards even though the download failed.
        assertTrue(dir.isDirectory()); // the given path
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void fullScreenVideoSwapsLayoutsAndChooserGetsThePickedFile() {
        StartGameActivity a = start("other", "1").get();
        WebChromeClient client = shadowOf(a.dwebView).getWebChromeClient();
        ViewGroup videoLayout = a.findViewById(R.id.videoLayout);
        View video = new View(a);
        boolean[] hidden = {false};
        // The lambda stands for the web view's hide callback, which onHideCustomView must call.
        client.onShowCustomView(video, () -> hidden[0] = true);
        assertEquals(View.INVISIBLE, a.findViewById(R.id.nonVideoLayout).getVisibility());
        assertSame(video, videoLayout.getChildAt(0));
        // Full-screen video forces landscape.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, a.getRequestedOrientation());
        client.onHideCustomView();
        assertTrue(hidden[0]);
        assertEquals(View.VISIBLE, a.findViewById(R.id.nonVideoLayout).getVisibility());
        // Hiding removes the video view and shows the normal layout again.
        assertEquals(0, videoLayout.getChildCount());

        Uri[][] picked = {null};
        // Returning true tells the web view the host handles the chooser and will answer later
        // through the callback.
        assertTrue(client.onShowFileChooser(a.dwebView, v -> picked[0] = v, null));
        Intent chooser = shadowOf(a).getNextStartedActivityForResult().intent;
        shadowOf(a).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://pics/1")));
        // The picked file's data URI comes back as a one-element array.
        assertEquals(Uri.parse("content://pics/1"), picked[0][0]);
    }
}
