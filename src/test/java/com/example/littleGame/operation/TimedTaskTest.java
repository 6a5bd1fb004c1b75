/*
 * Advances the main looper's clock to check the timings AppActivity's TimedTask keeps. A banner
 * shows once at ten seconds, and a native ad first shows at twenty seconds, then every thirty
 * until closed. A no-network dialog appears at five minutes, one-shot events run on the next tick,
 * and owed interstitials are held while paused. The class turns on dc_native and dc_in in the
 * backend config. Each test opens a fresh AppActivity after login with the interstitial flag
 * cleared, and events counts shows from FirebaseAnalytics log lines.
 */
package com.example.littleGame.operation;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.TextView;

import com.alibaba.fastjson.JSONPath;
import com.example.littleGame.BackendTest;
import com.example.littleGame.Phone;
import com.example.littleGame.model.DataManager;
import com.iceworld.iceworld.R;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.ad.AdSdkInterfaceManager;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.concurrent.TimeUnit;

public class TimedTaskTest extends BackendTest {
    ActivityController<AppActivity> game;

    @BeforeClass
    public static void configureBackend() {
        server.dynamicCfg.fluentPut("dc_native", 1).put("dc_in", 1);
    }

    @Before
    public void open() {
        assertTrue(Phone.waitFor(() -> DataManager.getInstance().isAndroidLogin(), 20000));
        AdSdkInterfaceManager.setNeedShowInterstitialAd(false);
        ShadowLog.clear();
        // The log is cleared before the activity opens so events counts only this test's shows.
        game = Robolectric.buildActivity(AppActivity.class).setup();
    }

    @After
    public void close() {
        if (!game.get().isDestroyed()) game.pause().stop().destroy();
        // Idles one more second after the destroy so work posted during teardown runs before the
        // next test.
        seconds(1);
    }

    static void seconds(int n) {
        // Runs the main looper tasks due within n seconds of simulated time, without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(n, TimeUnit.SECONDS);
    }

    static int events(String name) {
        // The trailing space keeps a name such as "banner_show" from matching longer names that
        // start with it.
        return (int) ShadowLog.getLogsForTag("FirebaseAnalytics").stream().filter(i -> i.msg.startsWith(name + " ")).count();
    }

    @Test
    public void bannerOnceAtTenSecondsNativeEveryLoopUntilClosed() {
        seconds(9);
        assertEquals(0, events("banner_show"));
        seconds(1);
        assertEquals(1, events("banner_show"));
        // This reaches twenty seconds, the first native show. The thirty seconds after it bring
        // the second, and the banner never repeats.
        seconds(10);
        assertEquals(1, events("native_show"));
        seconds(30);
        assertEquals(2, events("native_show"));
        assertEquals(1, events("banner_show"));
        game.get().closeNativeTask();
        // Once closeNativeTask has run, 90 more seconds, three loops, add no native show.
        seconds(90);
        assertEquals(2, events("native_show"));
    }

    @Test
    public void noNetDialogAfterFiveMinutesOnlyWithoutNetwork() {
        // With a network, 301 seconds pass without any dialog.
        seconds(301);
        assertNull(ShadowDialog.getLatestDialog());
        game.pause().stop().destroy();
        // The network is removed and a fresh activity opened, so its five-minute check starts
        // counting from zero: nothing at 299 seconds, the dialog at 300.
        shadowOf((ConnectivityManager) game.get().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        game = Robolectric.buildActivity(AppActivity.class).setup();
        seconds(299);
        assertNull(ShadowDialog.getLatestDialog());
        seconds(1);
        TextView text = ShadowDialog.getLatestDialog().findViewById(R.id.show_message);
        assertTrue(text.getText().toString().startsWith("No network"));
    }

    @Test
    public void eventOnceOnNextTickPauseHoldsAllOwedInterstitialNeedsDcIn() {
        int[] runs = {0};
        AdSdkInterfaceManager ads = AdSdkInterfaceManager.getInstance();
        TimedTask task = game.get().getTimedTask();
        // An added event runs once on the next one-second tick and is not repeated three seconds
        // later.
        task.AddEvent("e", () -> runs[0]++);
        seconds(1);
        assertEquals(1, runs[0]);
        seconds(3);
        assertEquals(1, runs[0]);

        game.pause();
        task.AddEvent("e", () -> runs[0]++);
        AdSdkInterfaceManager.setNeedShowInterstitialAd(true);
        // While paused for 30 seconds, the new event is held, no banner or native ad shows, and
        // the owed interstitial flag stays set.
        seconds(30);
        assertEquals(1, runs[0]);
        assertEquals(0, events("banner_show") + events("native_show"));
        assertTrue(ads.isNeedShowInterstitialAd());
        game.resume();
        // One second after resume, the held event runs, the banner shows, and the interstitial
        // flag is consumed and leads to an interstitial show.
        seconds(1);
        assertEquals(2, runs[0]);
        assertEquals(1, events("banner_show"));
        assertFalse(ads.isNeedShowInterstitialAd());
        assertTrue(Phone.waitFor(() -> events("interstitial_show") == 1, 20000));

        // With dc_in set to 0 in the stored login data, the flag stays set: interstitials are only
        // shown while dc_in is on.
        JSONPath.set(DataManager.getInstance().getAndroidLoginData(), "data.cfg.dynamic_cfg.dc_in", 0);
        AdSdkInterfaceManager.setNeedShowInterstitialAd(true);
        seconds(2);
        assertTrue(ads.isNeedShowInterstitialAd());

        game.pause().stop().destroy();
        // After destroy the loop has stopped, so a further minute leaves the native count at one.
        seconds(60);
        assertEquals(1, events("native_show"));
    }
}
