/*
 * Tests AdSdkInterfaceManager, the singleton that starts the ad SDK, runs the age gate and shows
 * interstitial and native notification ads. fresh() nulls its private static instance by
 * reflection, so each test gets a new manager that initialises again, and it clears the
 * interstitial flag. It also turns off dc_age_tip, dc_age_report and dc_native in the login's
 * dynamic config, which DataManager keeps across tests. Activities are opened with the
 * "isNeedInitSdk" extra to choose whether creating them starts the SDK, and a preload is detected
 * from an "onAdLoaded" line under the AppLovinSdk-VIDEO tag.
 */
package org.cocos2dx.javascript.ad;

import static com.calsanex.libs.maxad.AdHelperTest.find;
import static com.calsanex.libs.maxad.AdHelperTest.logs;
import static org.junit.Assert.*;

import android.app.Activity;
import android.content.*;
import android.graphics.Color;
import android.view.*;
import android.widget.*;

import com.alibaba.fastjson.JSONObject;
import com.example.littleGame.*;
import com.example.littleGame.BackendTest;
import com.example.littleGame.game.GameUtil;
import com.example.littleGame.model.DataManager;
import com.iceworld.iceworld.R;

import org.cocos2dx.javascript.AppActivity;
import org.junit.*;
import org.robolectric.*;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;


public class AdSdkInterfaceManagerTest extends BackendTest {

    /** A fresh facade (initSdk runs once per instance, as once per process) and the server's config. */
    @Before
    public void fresh() throws Exception {
        cfg().fluentPut("dc_age_tip", 0).fluentPut("dc_age_report", 0).put("dc_native", 0);
        Field f = AdSdkInterfaceManager.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
        AdSdkInterfaceManager.setNeedShowInterstitialAd(false);
    }

    /** DataManager keeps the login (and this config) across tests. */
    static JSONObject cfg() {
        assertTrue(Phone.waitFor(() -> DataManager.getInstance().isAndroidLogin(), 20000));
        return ((JSONObject) DataManager.getInstance().getAndroidLoginData()).getJSONObject("data")
                .getJSONObject("cfg").getJSONObject("dynamic_cfg");
    }

    static <T extends Activity> T open(Class<T> type, boolean initSdk) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), type).putExtra("isNeedInitSdk", initSdk);
        return Robolectric.buildActivity(type, i).setup().get();
    }

    static boolean preloaded() {
        return ShadowLog.getLogsForTag("AppLovinSdk-VIDEO").stream().anyMatch(l -> l.msg.startsWith("onAdLoaded"));
    }

    static void sdkStartedAndPreloaded() {
        assertTrue(Phone.waitFor(AdSdkInterfaceManagerTest::preloaded, 20000));
    }

    @Test
    public void initSdkStartsSdkAndPreloadsRewardVideo() {
        Activity a = open(AppActivity.class, true);
        // With both gate flags off, no age wheel is added and the SDK starts straight away.
        assertNull(a.findViewById(R.id.wheelview));
        sdkStartedAndPreloaded();
    }

    @Test
    public void ageGateOverStartScreenUnder14ReportedAskedOnceClosingCountsAs14() throws Exception {
        cfg().fluentPut("dc_age_tip", 1).put("dc_age_report", 1);
        Activity a = open(StartGameActivity.class, true);
        ListView wheel = a.findViewById(R.id.wheelview);
        // The wheel lists ages 1 to 100, with 14 drawn in the highlight colour.
        assertEquals(100, wheel.getAdapter().getCount());
        assertEquals("1", wheel.getAdapter().getItem(0));
        assertEquals(Color.parseColor("#0288ce"), ((TextView) find(wheel, "14")).getCurrentTextColor());
        Phone.waitFor(() -> false, 200);
        // While the gate is up the SDK has not started, so nothing has preloaded after 200 ms.
        assertFalse(preloaded());

        // Items start at "1", so position 9 is age 10; under 14 the user is reported as age
        // restricted and both preferences are set.
        wheel.performItemClick(null, 9, 9);
        a.findViewById(R.id.btn_above).performClick();
        assertNull(a.findViewById(R.id.wheelview));
        assertTrue(logs("AppLovinSdk").contains("setIsAgeRestrictedUser: true"));
        SharedPreferences sp = a.getSharedPreferences("maxad_data", 0);
        assertTrue(sp.getBoolean("get_user_age", false) && sp.getBoolean("age_restricted_user", false));
        sdkStartedAndPreloaded();

        // Clearing maxad_data forgets the stored answer, so the gate appears again.
        sp.edit().clear().commit();
        a = againWithGate();
        // Closing without choosing counts as 14: the user is reported as not restricted, but the
        // answer is still recorded.
        a.findViewById(R.id.dialog_close).performClick();
        assertNull(a.findViewById(R.id.wheelview));
        assertTrue(logs("AppLovinSdk").contains("setIsAgeRestrictedUser: false"));
        assertTrue(sp.getBoolean("get_user_age", false) && !sp.getBoolean("age_restricted_user", false));
        sdkStartedAndPreloaded();
        // With an answer stored, the gate is not shown again, even though both flags are on.
        assertNull(againWithGate().findViewById(R.id.wheelview));
        sdkStartedAndPreloaded();
    }

    Activity againWithGate() throws Exception {
        // fresh() switches the flags off, so they are switched back on here.
        fresh();
        cfg().fluentPut("dc_age_tip", 1).put("dc_age_report", 1);
        // Clearing the log lets the preload check see only this run's lines.
        ShadowLog.clear();
        return open(AppActivity.class, true);
    }

    @Test
    public void splashOwesAnInterstitialShowsItAndClearsTheFlag() {
        AdSdkInterfaceManager m = AdSdkInterfaceManager.getInstance();
        Activity a = open(StartGameActivity.class, false);
        // Opening the start screen without SDK init still puts an "Ad" view into the content
        // frame.
        assertTrue(Phone.waitFor(() -> find(a.findViewById(android.R.id.content), "Ad") != null, 20000));
        assertFalse(m.isNeedShowInterstitialAd());
        GameUtil.needShowInterstitialAd();
        // GameUtil.needShowInterstitialAd() raises the manager's flag, and showInterstitialAd
        // clears it.
        assertTrue(m.isNeedShowInterstitialAd());
        m.showInterstitialAd(a);
        assertFalse(m.isNeedShowInterstitialAd());
    }

    @Test
    public void nativeNotificationOnlyWhenOnCreatedOnceAtOffsetZero() {
        AdSdkInterfaceManager m = AdSdkInterfaceManager.getInstance();
        Activity a = open(AppActivity.class, false);
        ViewGroup content = a.findViewById(android.R.id.content);
        int views = content.getChildCount();
        m.showNativeNotificationAd(a);
        // With dc_native off the call adds no view.
        assertEquals(views, content.getChildCount());
        cfg().put("dc_native", 1);
        m.showNativeNotificationAd(a);
        m.showNativeNotificationAd(a);
        assertTrue(Phone.waitFor(() -> find(content, "Ad") != null, 20000));
        // With dc_native on, two calls still add only one view, placed with no left or top margin.
        assertEquals(views + 1, content.getChildCount());
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) ((View) find(content, "Ad").getParent()).getLayoutParams();
        assertEquals(0, lp.leftMargin + lp.topMargin);
    }
}
