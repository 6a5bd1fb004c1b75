/*
 * Exercises HttpUtils on the default MainHttp path against the backend. It covers login and its
 * effect on ad config and the online-version flag, and the game list with its server, cache-file
 * and fallback sources. It also covers the shop when orders are refused or unreachable, and the
 * stay-time and info logs sent on pause. Every test starts logged in and online with the backend's
 * log list emptied. Asynchronous answers are awaited with Phone.waitFor or caught in one-element
 * boxes through into.
 */
package com.example.littleGame.http;

import static org.junit.Assert.*;

import android.content.Context;
import android.content.Intent;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.example.littleGame.BackendTest;
import com.example.littleGame.Phone;
import com.example.littleGame.game.*;
import com.example.littleGame.model.*;
import com.example.littleGame.utils.*;
import com.iceworld.iceworld.R;

import org.cocos2dx.javascript.*;
import org.cocos2dx.javascript.pay.*;
import org.cocos2dx.javascript.utils.AnalyticsHaiwi;
import org.junit.*;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

public class MainHttpTest extends BackendTest {
    /**
     * Used by both HTTP test classes as the API base wherever a request is expected to fail with a
     * network error.
     */
    static final String DOWN = "http://127.0.0.1:1";

    @Before
    public void reset() {
        System.setProperty("littlegame.api", server.url());
        server.logs.clear();
        GameUtil.setOnlineVersion(true);
        // Logs in again only if an earlier test called forgetLogin and left no session.
        if (!DataManager.getInstance().isAndroidLogin()) HttpUtils.androidLogin(null);
        assertTrue("login", Phone.waitFor(() -> DataManager.getInstance().isAndroidLogin(), 20000));
    }


    /**
     * Adapts a one-element box to HttpResponseCall: either the response or the exception lands in
     * box[0]. A test can therefore wait for box[0] != null whichever way the call ends.
     */
    static HttpResponseCall into(Object[] box) {
        return new HttpResponseCall() {
            public void onResponse(Object d) { box[0] = d; }
            public void onError(Exception e) { box[0] = e; }
        };
    }

    @Test
    public void loginStoresDataBeforeListenersThenAnswersFromMemory() throws Exception {
        forgetLogin();
        System.setProperty("littlegame.api", DOWN);
        Object[] down = {"none"};
        HttpUtils.registerLoginCallback(d -> down[0] = d);
        HttpUtils.androidLogin(null);
        assertTrue(Phone.waitFor(() -> down[0] == null, 20000));
        System.setProperty("littlegame.api", server.url());
        DataManager dm = DataManager.getInstance();
        assertFalse(dm.isAndroidLogin());

        server.isShow = false;
        server.dynamicCfg.put("dc_banner", 5);
        server.vipEndtime.put(UUtils.getAndroidTempOpenId(RuntimeEnvironment.getApplication()), 123L);
        // Before login, ad config comes from the cached dynamic config. dc_in reads 7 from that
        // cache, and dc_bannertime, present in neither source, reads 20.
        PersistenceData.getInstance().cacheDynamicConfig(JSONObject.parseObject("{\"dc_banner\":9,\"dc_in\":7}"));
        assertEquals(7, dm.getServerAdConfig("dc_in"));
        assertEquals(20, dm.getServerAdConfig("dc_bannertime"));
        Object[] seen = new Object[2];
        HttpUtils.registerLoginCallback(d -> { seen[0] = d; seen[1] = GameUtil.isOnlineVersion(); });
        HttpUtils.androidLogin(null);
        assertTrue(Phone.waitFor(() -> seen[0] != null, 20000));
        server.isShow = true;
        server.dynamicCfg.put("dc_banner", 2);
        assertEquals(false, seen[1]);
        // After login the server's dc_banner 5 wins over the cached 9. The later put of 2 has no
        // effect, because the value was taken from the stored answer. dc_in, absent from the
        // server config, now reads 0 instead of the cached 7.
        assertEquals(5, dm.getServerAdConfig("dc_banner"));
        assertEquals(0, dm.getServerAdConfig("dc_in"));
        assertEquals(1, AnalyticsHaiwi.getInstance().checkAdArgs());
        assertEquals(4, dm.getRandomAppNavigateList().size());
        assertEquals(123L, ((JSONObject) dm.getAndroidLoginData()).getLongValue("vip_endtime"));
        System.setProperty("littlegame.api", DOWN);
        // With the server down, a logged-in androidLogin answers synchronously with the object
        // already stored, so assertSame runs right after the call with no wait.
        HttpUtils.androidLogin(into(seen));
        assertSame(dm.getAndroidLoginData(), seen[0]);
    }

    @Test
    public void gameListFromServerThenCacheThenBundle() {
        Object[] got = new Object[1];
        HttpUtils.allYYGamedata(into(got));
        assertTrue(Phone.waitFor(() -> got[0] != null, 20000));
        DataManager dm = DataManager.getInstance();
        // Urls in the answer carry the backend's base url, which the cache rewrite below depends
        // on.
        assertEquals(server.url() + "/cdn/erge/penguin_slide/5/5.zip", dm.getGameUrl("penguin_slide"));
        assertEquals("2", dm.getNavigateType("penguin_slide"));
        // A successful fetch turns off isAllowRequstGameList, so the next allYYGamedata call
        // answers from the cache file; the test compares got[0] at once, with no wait.
        assertFalse(PersistenceData.getInstance().isAllowRequstGameList());
        MainHttp http = new MainHttp();
        assertEquals(got[0], http.readGameListCache());
        String cached = got[0].toString().replace(server.url(), "http://cache");
        http.writeGameListCache(cached);
        HttpUtils.allYYGamedata(into(got));
        assertEquals(cached, got[0]);
        assertEquals("http://cache/cdn/erge/airport_yy/3/3.zip", dm.getGameDowlUrlWithNavgate("airport_yy"));
        PersistenceData.getInstance().getContext().getSharedPreferences("littlegame_data", Context.MODE_PRIVATE)
                .edit().remove("gamelist_time").commit();
        server.refuseGameList = true;
        got[0] = null;
        HttpUtils.allYYGamedata(into(got));
        assertTrue(Phone.waitFor(() -> got[0] != null, 20000));
        server.refuseGameList = false;
        assertEquals("an error answer keeps the cache", cached, http.readGameListCache());
        // Unlike a successful fetch, an error answer leaves the list requestable and leaves the
        // cache file untouched.
        assertTrue(PersistenceData.getInstance().isAllowRequstGameList());
        System.setProperty("littlegame.api", DOWN);
        http.writeGameListCache(cached.replace("http://cache", "http://cache2"));
        HttpUtils.allYYGamedata(null);
        assertTrue(Phone.waitFor(() -> dm.getGameUrl("airport_yy").startsWith("http://cache2/"), 20000));
        new File(RuntimeEnvironment.getApplication().getFilesDir(), "caches/gamelist.json").delete();
        HttpUtils.allYYGamedata(null);
        assertTrue(Phone.waitFor(() -> dm.getGameUrl("airport_yy").startsWith("https://api.example/cdn/erge/"), 20000));
    }

    /** Buying and its answers are PayActivityTest's; here the order the server refuses or can't be reached, and the shop with it down. */
    @Test
    public void refusedOrderSaysNothingAndShopAnswersWithServerDown() {
        RecyclerView list = Robolectric.buildActivity(PayActivity.class).setup().get().findViewById(R.id.mall_item_list);
        assertTrue(Phone.waitFor(() -> list.getAdapter() != null && list.getChildCount() > 1, 20000));
        server.refuseOrders = true;
        // The toast is reset first, so a null latest toast after a second of real time proves a
        // refused order shows no message.
        ShadowToast.reset();
        list.getChildAt(0).findViewById(R.id.buy_btn).performClick();
        Phone.waitFor(() -> false, 1000);
        server.refuseOrders = false;
        assertNull(ShadowToast.getTextOfLatestToast());
        System.setProperty("littlegame.api", DOWN);
        list.getChildAt(0).findViewById(R.id.buy_btn).performClick();
        assertTrue(Phone.waitFor(() -> "network errr!".equals(ShadowToast.getTextOfLatestToast()), 20000));
        // Opening the shop while the server is down must still close its loading dialog.
        Robolectric.buildActivity(PayActivity.class).setup();
        assertTrue(Phone.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing(), 20000));
    }

    @Test
    public void pauseSendsStayTimeAndLogsReachServer() {
        // Registers airport_yy so its stay time is also stored per game under its id in
        // "game_time".
        DataManager.getInstance().addGameInfo(new GameInfo("airport_yy", "Airport Rush", "", "", "3"));
        ActivityController<AppActivity> game = Robolectric.buildActivity(AppActivity.class,
                new Intent().putExtra("gameid", "airport_yy")).setup();
        Phone.waitFor(() -> false, 1100);
        game.pause();
        // An activity with an unknown gameid is paused too. Together with the collect-info and
        // user-info calls, this gives the four expected logs.
        Robolectric.buildActivity(AppActivity.class, new Intent().putExtra("gameid", "no_game")).setup().pause();
        HttpUtils.sendCollectInfo("snow_builder");
        HttpUtils.updateUserInfo("tok1");
        assertTrue(Phone.waitFor(() -> server.logs.size() == 4, 20000));
        int gameSecs = 0, total = 0;
        String all = server.logs.toString();
        for (JSONObject log : server.logs) {
            total += log.getIntValue("stayorleave_second");
            gameSecs += "airport_yy".equals(log.getString("gameName")) ? log.getIntValue("stayorleave_second") : 0;
        }
        // Both app_type 1 and app_type 3 must appear among the logs.
        assertTrue(all, all.contains("\"app_type\":1,") && all.contains("\"app_type\":3,"));
        assertTrue(all, all.contains("\"yy_game_name\":\"snow_builder\"") && all.contains("\"device_token\":\"tok1\""));
        assertTrue(gameSecs >= 1);
        Context app = RuntimeEnvironment.getApplication();
        // Only the airport_yy logs' seconds go into the per-game long. The seconds of all four
        // logs add up to the int use_time.
        assertEquals(gameSecs, app.getSharedPreferences("game_time", 0).getLong("airport_yy", 0));
        assertEquals(total, app.getSharedPreferences("littlegame_data", 0).getInt("use_time", 0));
    }
}
