/*
 * Robolectric tests of AnalyticsHaiwi that read its events back from logcat, where
 * FirebaseAnalytics.logEvent writes each one as "name {sorted params}", and that move time forward
 * by idling the main looper. events() returns and clears what was logged since its previous call,
 * so each assertion sees only the calls made between two reads. All tests share the singleton
 * analytics instance. The first test expects the start-up events to be logged already, and the
 * second begins by discarding anything still pending.
 */
package org.cocos2dx.javascript.utils;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.example.littleGame.BackendTest;
import com.example.littleGame.Phone;
import com.example.littleGame.model.DataManager;
import com.example.littleGame.model.PersistenceData;
import com.example.littleGame.utils.HttpUtils;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

// Instrumented so that System.currentTimeMillis there follows the looper clock.
@Config(instrumentedPackages = {"org.cocos2dx.javascript.utils", "com.example.littleGame.model"})
public class AnalyticsHaiwiTest extends BackendTest {
    final AnalyticsHaiwi analytics = AnalyticsHaiwi.getInstance();

    /** The events logged since the last call, as "name {params}". */
    static List<String> events() {
        List<String> out = ShadowLog.getLogsForTag("FirebaseAnalytics").stream().map(i -> i.msg).collect(Collectors.toList());
        // ShadowLog.clear empties the log of every tag, so the next call returns only events
        // logged after this one.
        ShadowLog.clear();
        return out;
    }

    static void seconds(long n) {
        shadowOf(Looper.getMainLooper()).idleFor(n, TimeUnit.SECONDS);
    }

    @Test
    public void startLogsInitAndDayOnceThenEachNewDay() {
        List<String> start = events();
        assertTrue(start.get(0).startsWith("app_init {time="));
        assertEquals("yywlLonginDay {yywlLonginDay=1}", start.get(1));
        analytics.savePlayDay();
        // Still the same day as the start-up event, so no day event is logged again.
        assertEquals(0, events().size());
        seconds(24 * 3600);
        analytics.savePlayDay();
        // Only the first save after the day changes logs the next day's count.
        analytics.savePlayDay();
        assertEquals("[yywlLonginDay {yywlLonginDay=2}]", events().toString());
        analytics.saveFirstGameName("a");
        analytics.saveFirstGameName("b");
        assertEquals("[yywlGameid {gameid=a}]", events().toString());
    }

    @Test
    public void gameRuntimeAndUseTimeBuckets() {
        events();
        analytics.openGame("g");
        seconds(40);
        analytics.saveGameRuntime("g");
        // A second save with no openGame in between logs nothing.
        analytics.saveGameRuntime("g");
        analytics.openGame("g");
        seconds(150);
        analytics.saveGameRuntime("g");
        analytics.openGame("g");
        seconds(600);
        analytics.saveGameRuntime("g");
        analytics.openGame("g");
        seconds(8 * 24 * 3600L);
        analytics.saveGameRuntime("g");
        // Each run gets the highest bucket its seconds reach: 40 gives 0, 150 gives 100 and 600
        // gives 500. The eight-day run of 691200 s gives game_1000 without the _new suffix.
        assertEquals("[game_0_new {gameName=g, time=40}, game_100_new {gameName=g, time=150}, "
                + "game_500_new {gameName=g, time=600}, game_1000 {gameName=g, time=691200}]", events().toString());
        // 299 is below the first mark, 650 logs only time600 and 5000 logs only time800, so each
        // call logs at most one event.
        for (int s : new int[]{299, 300, 650, 5000}) analytics.saveAppUseTime(s);
        assertEquals("[time300 {version=1.0.5}, time600 {version=1.0.5}, time800 {version=1.0.5}]", events().toString());
    }

    @Test
    public void checkAdArgsAgainstSdkConfigAndManifestKey() throws Exception {
        forgetLogin(); // an earlier test's login is kept in memory, its stored config is not
        HttpUtils.androidLogin(null);
        // The login answers asynchronously, so the config is checked only once it reports logged
        // in.
        assertTrue(Phone.waitFor(() -> DataManager.getInstance().isAndroidLogin(), 20000));
        assertEquals(1, analytics.checkAdArgs()); // the login's adcfg: SDKConfig's unit ids and the manifest's key
        JSONObject cfg = PersistenceData.getInstance().getDynamicAdConfig();
        PersistenceData.getInstance().cacheDynamicAdConfig(cfg.fluentPut("MAXAD_SDK_KEY", "other"));
        assertEquals(-1, analytics.checkAdArgs());
        // With the key removed the result is 0, which differs from the -1 given for a key that
        // does not match.
        cfg.remove("MAXAD_SDK_KEY");
        PersistenceData.getInstance().cacheDynamicAdConfig(cfg);
        assertEquals(0, analytics.checkAdArgs());
    }
}
