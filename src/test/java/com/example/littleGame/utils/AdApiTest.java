/*
 * Drives the "ad." methods that StartGameActivity's dwebView exposes to JavaScript and checks what
 * they return, store or show. call() wraps the argument as {"data": ...} and reads back the "data"
 * field of the synchronous reply. It turns single quotes into double quotes so tests can write
 * JSON inline. callAsync() passes a "_dscbstub" name and pumps the main looper one task at a time,
 * collecting each script that invokes that callback until the final one arrives or five seconds
 * pass. Ad displays are counted from Firebase Analytics log lines, and tests that change shared
 * singleton state (VIP end time, online flag, dynamic config) set it back.
 */
package com.example.littleGame.utils;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calsanex.libs.maxad.AdHelper;
import com.example.littleGame.BackendTest;
import com.example.littleGame.Phone;
import com.example.littleGame.StartGameActivity;
import com.example.littleGame.game.GameUtil;
import com.example.littleGame.model.DataManager;

import org.cocos2dx.javascript.service.SDKConfig;
import org.junit.*;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.*;

public class AdApiTest extends BackendTest {
    StartGameActivity a;

    @Before
    public void open() {
        assertTrue(Phone.waitFor(() -> DataManager.getInstance().isAndroidLogin(), 20000));
        a = Robolectric.buildActivity(StartGameActivity.class).setup().get();
    }

    Object call(String method, String data) {
        // For example "{'a':1}" becomes {"data":{"a":1}}, so data cannot carry a literal single
        // quote as text.
        return JSON.parseObject(a.dwebView.call(method, "{\"data\":" + data.replace('\'', '"') + "}")).get("data");
    }

    String js() {
        return shadowOf(a.dwebView).getLastEvaluatedJavascript();
    }

    /** Runs the main looper task by task, keeping each script for cb. */
    List<String> callAsync(String method, String data, String cb) throws InterruptedException {
        a.dwebView.call(method, "{\"data\":" + data.replace('\'', '"') + ",\"_dscbstub\":\"" + cb + "\"}");
        List<String> seen = new ArrayList<>();
        long end = System.currentTimeMillis() + 5000;
        // The loop stops once the last recorded script ends with "delete window.<cb>;", which
        // marks the final answer. Stepping one task at a time instead of idling keeps each
        // progress script visible before the next evaluation replaces it.
        while (System.currentTimeMillis() < end && (seen.isEmpty() || !seen.get(seen.size() - 1).endsWith("delete window." + cb + ";"))) {
            if (shadowOf(Looper.getMainLooper()).isIdle()) Thread.sleep(5); else shadowOf(Looper.getMainLooper()).runOneTask();
            // A script is kept only if it calls cb and differs from the last one kept, so
            // rereading the same script on idle passes adds no duplicates.
            if (js() != null && js().startsWith(cb + "(") && (seen.isEmpty() || !seen.get(seen.size() - 1).equals(js()))) seen.add(js());
        }
        return seen;
    }

    /** The script of cb's final answer (org.json writes "/" as "\/"). */
    static String answer(String cb, String data) {
        // For cb "x" and data "1" this yields x({"code":0,"data":"1"}.data);delete window.x; with
        // the data JSON-quoted and its slashes escaped.
        return cb + "({\"code\":0,\"data\":" + JSON.toJSONString(data).replace("/", "\\/") + "}.data);delete window." + cb + ";";
    }

    static JSONObject dynamicCfg() {
        // Returns the live object inside the login data, so a put on it changes what the app reads
        // until it is put back.
        return ((JSONObject) DataManager.getInstance().getAndroidLoginData()).getJSONObject("data").getJSONObject("cfg").getJSONObject("dynamic_cfg");
    }

    static long adShows(String type) {
        // Each display logs one analytics line naming its ad_type and the scene main-erge; the
        // count is matched against that text.
        return ShadowLog.getLogsForTag("FirebaseAnalytics").stream().filter(l -> l.msg.contains("ad_type=" + type + ", scene=main-erge")).count();
    }

    @Test
    public void deviceAndAppInfo() throws Exception {
        JSONObject sys = JSON.parseObject((String) call("ad.getSystemInfo", "{}"));
        // Screen width and platform are checked in one assertion by concatenating them.
        assertEquals(a.getResources().getDisplayMetrics().widthPixels + "android", sys.getIntValue("screenWidth") + sys.getString("platform"));
        assertEquals(JSON.parseObject("{\"aid\":\"749\",\"id\":\"100000\"}"), JSON.parseObject((String) call("ad.getGameInfoFirstGame", "{}")));
        assertEquals(true, call("ad.isApplicationFirstLaunch", "{}"));
        assertEquals(true, call("ad.isNetworkAvailable", "null"));
        assertEquals("1.0.5", call("ad.getApkVersion", "{}"));

        // With isHasOpenId '1' the reply carries openid; with '0' the key is absent altogether.
        JSONObject info = JSON.parseObject((String) call("ad.get_android_info", "{'isHasOpenId':'1'}"));
        assertEquals(UUtils.getAndroidTempOpenId(a) + Build.MODEL, info.getString("openid") + info.getString("model"));
        assertFalse(JSON.parseObject((String) call("ad.get_android_info", "{'isHasOpenId':'0'}")).containsKey("openid"));
        // This method answers only through the callback, so the first script collected holds the
        // device details.
        String more = callAsync("ad.get_android_info_more", "{}", "cb").get(0);
        assertTrue(more, more.contains(Build.MODEL) && more.contains("sdkInt") && more.contains(Build.VERSION.RELEASE));
    }

    @Test
    public void setMinigameListAddsTheGameAndFetchesIcons() {
        String game = "{\"id\":\"100000\",\"name\":\"Ice Run\",\"version\":\"4\",\"imgurl\":\"" + server.url() + "/cdn/icon/ice_fishing.png\"}";
        call("ad.setMinigameList", "{'data':" + JSON.toJSONString(game) + "}");
        assertEquals("Ice Run", JSON.parseObject((String) call("ad.getGameInfo", "{}")).getString("name"));
        // The icon is stored under files/icons, named by game id, and fetched in the background,
        // hence the wait.
        assertTrue(Phone.waitFor(new File(a.getFilesDir(), "icons/100000.png")::isFile, 20000));
    }

    @Test
    public void vipFlagsFollowTheLoginData() {
        assertEquals(false, call("ad.getIsVip", "{}"));
        assertEquals(false, call("ad.getEducationVip", "{}"));
        // An end time one hour ahead, in seconds, makes both flags true; it is reset to 0
        // afterwards because DataManager keeps it across tests.
        DataManager.getInstance().updateVipEndTime(System.currentTimeMillis() / 1000 + 3600);
        assertEquals(true, call("ad.getIsVip", "{}"));
        assertEquals(true, call("ad.getEducationVip", "{}"));
        DataManager.getInstance().updateVipEndTime(0);
    }

    @Test
    public void showVideoAdRewardsOnCloseFailsWithoutFillAndSkipsOffline() throws Exception {
        assertTrue(Phone.waitFor(GameUtil::isOnlineVersion, 20000));
        // With an empty second argument no video is shown, and the call answers -1 exactly once.
        AdHelper.initArgs(SDKConfig.MAXAD_BANNER, "", SDKConfig.MAXAD_INTERSTITIAL, SDKConfig.MAXAD_NATIVE);
        assertEquals("[" + answer("nofill", "-1") + "]", callAsync("ad.showVideoAd", "{}", "nofill").toString());

        AdHelper.initArgs();
        a.dwebView.call("ad.showVideoAd", "{\"data\":{},\"_dscbstub\":\"rw\"}");
        assertTrue(Phone.waitFor(() -> adShows("video") == 1, 20000));
        // While the ad is up, no answer has been sent to rw yet.
        assertFalse(js().startsWith("rw")); // answered once the ad is closed
        // The ad view is the last child of the content frame, and its child at index 1 is the
        // close control.
        ViewGroup content = a.findViewById(android.R.id.content);
        ((ViewGroup) content.getChildAt(content.getChildCount() - 1)).getChildAt(1).performClick(); // the ad's Close
        assertTrue(Phone.waitFor(() -> js().startsWith("rw"), 20000));
        assertEquals(answer("rw", "1"), js());

        GameUtil.setOnlineVersion(false); // as a login with is_show false sets it
        // With the online flag off, the call answers 1 without showing an ad, so the video count
        // below stays 1.
        assertEquals(answer("off", "1"), callAsync("ad.showVideoAd", "{}", "off").get(0));
        GameUtil.setOnlineVersion(true);
        assertEquals(1, adShows("video"));
    }

    @Test
    public void interstitialOnlyWhenDcInOnAndBannerAtTheAskedEdge() {
        call("ad.showInterstitial", "{}");
        // A plain 300 ms delay, giving an interstitial that should not appear the time to log.
        Phone.waitFor(() -> false, 300);
        assertEquals(0, adShows("interstitial"));
        // dc_in is put back to 0 before the wait, which works only because the call reads it while
        // it runs.
        dynamicCfg().put("dc_in", 1);
        call("ad.showInterstitial", "{}");
        dynamicCfg().put("dc_in", 0);
        assertTrue(Phone.waitFor(() -> adShows("interstitial") == 1, 20000));

        call("ad.showBannerWithPosType", "{'dc_yy_banner_pos':1}");
        assertTrue(Phone.waitFor(() -> adShows("banner") == 1, 20000));
        ViewGroup content = a.findViewById(android.R.id.content);
        // Position type 1 places the banner at the top centre, which the gravity of the last
        // content child confirms.
        assertEquals(Gravity.CENTER | Gravity.TOP, ((FrameLayout.LayoutParams) content.getChildAt(content.getChildCount() - 1).getLayoutParams()).gravity);
    }

    @Test
    public void payResultClipboardAlbumAndDownload() throws Exception {
        // The bridge is initialised first; the pay result then reaches the page as the first
        // native call, callbackId 0.
        a.dwebView.call("_dsb.dsinit", "{}");
        call("ad.notifyPayResult", "{'status':true}");
        assertEquals("window._handleMessageFromNative({\"method\":\"onPayComplete\",\"callbackId\":0,\"data\":\"[true]\"})", js());

        call("ad.setPtimatyClip", "{'content':'code-42'}");
        assertEquals("code-42", a.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText().toString());

        File png = new File(a.getFilesDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // A real 4x4 PNG, so saveAlbum has an image to store; the same path plus ".none" does
            // not exist and returns 0.
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        assertEquals(1, call("ad.saveAlbum", "{'path':" + JSON.toJSONString(png.getPath()) + "}"));
        assertEquals(0, call("ad.saveAlbum", "{'path':" + JSON.toJSONString(png.getPath() + ".none") + "}"));

        List<String> got = callAsync("ad.downLoadApk", "{'url':'" + server.url() + "/cdn/erge/penguin_slide/5/5.zip'}", "cb");
        File saved = new File(a.getFilesDir(), "5.zip");
        // The second-to-last script is the progress value "100", and the last one names the saved
        // file.
        assertEquals("cb({\"code\":0,\"data\":\"100\"}.data);", got.get(got.size() - 2));
        assertEquals(answer("cb", saved.getPath()), got.get(got.size() - 1));
        // A download of a missing file answers once, with an empty string.
        assertEquals("[" + answer("bad", "") + "]", callAsync("ad.downLoadApk", "{'url':'" + server.url() + "/cdn/none.apk'}", "bad").toString());
    }
}
