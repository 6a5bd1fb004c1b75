/*
 * Runs the login, shop and stay-time flows with GameConst.IS_YYWL_MAIN_ACOUNT switched off before
 * the class runs. Each test points the "littlegame.api" system property at the backend, or at
 * MainHttpTest.DOWN where a request must fail. It then checks what arrived through the backend's
 * recorded logs and state, and through toasts and stored login data. Requests finish off the test
 * thread, so every result is awaited with Phone.waitFor.
 */
package com.example.littleGame.http;

import static org.junit.Assert.*;

import android.content.Intent;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.calsanex.libs.global_pay.Helper;
import com.example.littleGame.BackendTest;
import com.example.littleGame.Phone;
import com.example.littleGame.game.*;
import com.example.littleGame.model.*;
import com.example.littleGame.utils.*;
import com.iceworld.iceworld.R;

import org.cocos2dx.javascript.*;
import org.cocos2dx.javascript.pay.*;
import org.junit.*;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


/** FakerHttp (GameConst.IS_YYWL_MAIN_ACOUNT false, set before the application and DataManager exist): AES GETs. */
public class FakerHttpTest extends BackendTest {

    @BeforeClass
    public static void useFakerHttp() {
        // Runs in @BeforeClass, so the flag already holds when the first test's @Before waits for
        // login.
        GameConst.IS_YYWL_MAIN_ACOUNT = false;
    }

    @Before
    public void reset() {
        System.setProperty("littlegame.api", server.url());
        // Cleared for each test so that size checks such as logs.size() == 2 count only this
        // test's requests.
        server.logs.clear();
        assertTrue("login", Phone.waitFor(() -> DataManager.getInstance().isAndroidLogin(), 20000));
    }

    @Test
    public void loginStoresDataBeforeListenersOrGivesThemNull() throws Exception {
        forgetLogin();
        System.setProperty("littlegame.api", MainHttpTest.DOWN);
        // seen[0] starts as "none" so that a null delivered to the callback can be told apart from
        // no call at all.
        Object[] seen = {"none", null};
        HttpUtils.registerLoginCallback(d -> seen[0] = d);
        HttpUtils.androidLogin(null);
        // With the API unreachable the login callback still fires, and it receives null data.
        assertTrue(Phone.waitFor(() -> seen[0] == null, 20000));
        System.setProperty("littlegame.api", server.url());
        server.vipEndtime.put(UUtils.getAndroidTempOpenId(RuntimeEnvironment.getApplication()), 77L);
        server.isShow = false;
        // seen[1] captures the online-version flag at callback time. Because the backend answers
        // isShow false, seeing false proves the login data was applied before listeners ran.
        HttpUtils.registerLoginCallback(d -> { seen[0] = d; seen[1] = GameUtil.isOnlineVersion(); });
        HttpUtils.androidLogin(null);
        assertTrue(Phone.waitFor(() -> seen[0] != null, 20000));
        // The backend and the online-version flag are restored right away so later tests start
        // from their defaults.
        server.isShow = true;
        GameUtil.setOnlineVersion(true);
        assertEquals(false, seen[1]);
        assertEquals(77L, ((JSONObject) DataManager.getInstance().getAndroidLoginData()).getLongValue("vip_endtime"));
    }

    @Test
    public void shopAndPayThroughPayActivity() {
        // The purchase is declined first so the click yields "cancel pay!", then approved so the
        // same item yields "pay success!".
        Helper.setPurchasesApproved(false);
        RecyclerView list = Robolectric.buildActivity(PayActivity.class).setup().get().findViewById(R.id.mall_item_list);
        assertTrue(Phone.waitFor(() -> list.getAdapter() != null && list.getChildCount() > 1, 20000));
        assertEquals(3, list.getAdapter().getItemCount());
        list.getChildAt(1).findViewById(R.id.buy_btn).performClick();
        assertTrue(Phone.waitFor(() -> "cancel pay!".equals(ShadowToast.getTextOfLatestToast()), 20000));
        Helper.setPurchasesApproved(true);
        list.getChildAt(1).findViewById(R.id.buy_btn).performClick();
        assertTrue(Phone.waitFor(() -> "pay success!".equals(ShadowToast.getTextOfLatestToast()), 20000));
        long end = ((JSONObject) DataManager.getInstance().getAndroidLoginData()).getLongValue("vip_endtime");
        assertEquals((long) server.vipEndtime.get(UUtils.getAndroidTempOpenId(list.getContext())), end);
        // vip_endtime is in seconds, so the clock is divided by 1000. The paid item must extend
        // VIP at least 29 days (29 * 86400 seconds) past now.
        assertTrue(end >= System.currentTimeMillis() / 1000 + 29 * 86400);
        // With orders refused, this path shows "make the order error!" and must still close its
        // loading dialog.
        server.refuseOrders = true;
        list.getChildAt(0).findViewById(R.id.buy_btn).performClick();
        assertTrue(Phone.waitFor(() -> "make the order error!".equals(ShadowToast.getTextOfLatestToast()), 20000));
        server.refuseOrders = false;
        assertFalse("the loading dialog closes", ShadowDialog.getLatestDialog().isShowing());
        System.setProperty("littlegame.api", MainHttpTest.DOWN);
        list.getChildAt(0).findViewById(R.id.buy_btn).performClick();
        assertTrue(Phone.waitFor(() -> "network errr!".equals(ShadowToast.getTextOfLatestToast()), 20000));
    }

    @Test
    public void pauseAndUserInfoReachServer() {
        ActivityController<AppActivity> game = Robolectric.buildActivity(AppActivity.class,
                new Intent().putExtra("gameid", "airport_yy")).setup();
        // Waits about 1.1 seconds of real time so the pause reports at least one second of stay.
        Phone.waitFor(() -> false, 1100);
        game.pause();
        HttpUtils.updateUserInfo("tok2");
        assertTrue(Phone.waitFor(() -> server.logs.size() == 2, 20000));
        String all = server.logs.toString();
        assertTrue(all, all.contains("\"sub_game_name\":\"airport_yy\"") && all.contains("\"registration_token\":\"tok2\""));
        // The pause and updateUserInfo each send one log. Their stayorleave_second values summed
        // must equal the int use_time stored in "littlegame_data".
        int secs = server.logs.get(0).getIntValue("stayorleave_second") + server.logs.get(1).getIntValue("stayorleave_second");
        assertTrue(secs >= 1);
        assertEquals(secs, game.get().getSharedPreferences("littlegame_data", 0).getInt("use_time", 0));
    }
}
