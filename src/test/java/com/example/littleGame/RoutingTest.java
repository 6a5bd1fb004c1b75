/*
 * Tests of the launcher's routing after login. They check which activity
 * PermissionActivityLand.jumpActivityHuawei starts, and with which isNeedInitSdk extra, depending
 * on login state and the server's isShow value. They also check whether checkQuitApp kills the
 * process, depending on the dc_Privacy setting. Each case logs in afresh through forgetLogin and
 * androidLogin against the backend, whose fields are reset before every test. The intents started
 * are then read from the shadow application.
 */
package com.example.littleGame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Process;

import com.example.littleGame.model.DataManager;
import com.example.littleGame.utils.HttpUtils;

import org.cocos2dx.javascript.AppActivity;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;


public class RoutingTest extends BackendTest {

    @Before
    public void resetBackend() {
        server.isShow = true;
        server.dynamicCfg.put("dc_Privacy", 0);
        // One case below points this property at a closed port to make login fail, so it is
        // restored to the server before every test.
        System.setProperty("littlegame.api", server.url());
    }

    static void login() throws Exception {
        // The old login is cleared first, so the wait below sees the new login and not a stale
        // flag.
        forgetLogin();
        HttpUtils.androidLogin(null);
        assertTrue("login", Phone.waitFor(() -> DataManager.getInstance().isAndroidLogin(), 20000));
    }

    /** A launcher whose own start-up routing is already consumed. */
    static PermissionActivityLand launcher() {
        PermissionActivityLand a = Robolectric.buildActivity(PermissionActivityLand.class).setup().get();
        // The launcher routes on its own during setup; clearing the queue and the finishing flag
        // leaves only what the call under test does.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        shadowOf(a).resetIsFinishing();
        return a;
    }

    static Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static void assertRoute(Class<?> target, boolean isNeedInit, Intent next) {
        assertEquals(target.getName(), next.getComponent().getClassName());
        // The default is the opposite of the expected value, so a missing extra always fails the
        // check.
        assertEquals(isNeedInit, next.getBooleanExtra("isNeedInitSdk", !isNeedInit));
    }

    @Test
    public void jumpActivityHuaweiRoutesByLoginResult() throws Exception {
        // Login already done: the callback runs at once; is_show picks the screen, isNeedInit is passed on.
        login();
        PermissionActivityLand a = launcher();
        a.jumpActivityHuawei(true);
        // With isShow true the route is StartGameActivity; the next case sets it false and gets
        // AppActivity.
        assertRoute(StartGameActivity.class, true, started());
        assertTrue(a.isFinishing());
        server.isShow = false;
        login();
        launcher().jumpActivityHuawei(true);
        assertRoute(AppActivity.class, true, started());

        // Registered while the login is still under way: waits for it.
        forgetLogin();
        a = launcher();
        HttpUtils.androidLogin(null);
        a.jumpActivityHuawei(false);
        // Nothing starts until the login completes.
        assertNull(started());
        // peek leaves the intent queued for started() to take.
        assertTrue(Phone.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 20000));
        assertRoute(AppActivity.class, false, started());

        // Failed login: callback gets null, AppActivity without SDK init even when asked for it.
        forgetLogin();
        // Port 1 on loopback refuses connections, so the login fails.
        System.setProperty("littlegame.api", "http://127.0.0.1:1");
        a = launcher();
        HttpUtils.androidLogin(null);
        a.jumpActivityHuawei(true);
        assertTrue(Phone.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 20000));
        assertFalse(DataManager.getInstance().isAndroidLogin());
        assertRoute(AppActivity.class, false, started());
    }

    @Test
    public void checkQuitAppEndsOnlyWithPrivacyFlag() throws Exception {
        login();
        PermissionActivityLand a = launcher();
        a.checkQuitApp();
        // With dc_Privacy 0 the launcher finishes and routes on without killing the process.
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        assertTrue(a.isFinishing());
        assertRoute(StartGameActivity.class, false, started());

        // Set before logging in again, so the new login runs with dc_Privacy 1.
        server.dynamicCfg.put("dc_Privacy", 1);
        login();
        a = launcher();
        a.checkQuitApp();
        assertTrue(a.isFinishing());
        // ShadowProcess only records the kill; the test JVM keeps running.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertNull(started());
    }
}
