/*
 * Drives the connectivity broadcast through Robolectric's ConnectivityManager shadow and checks
 * which open activities record a lost network. Activities opened through open are torn down by
 * closeAll, which first restores the network. netEvents reads FirebaseAnalytics log names ending
 * in _not_net and clears the log, so each read sees only new events.
 */
package com.example.littleGame.net;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.example.littleGame.BackendTest;
import com.example.littleGame.BaseActivity;
import com.example.littleGame.StartGameActivity;

import org.cocos2dx.javascript.AppActivity;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class NetStateChangeReceiverTest extends BackendTest {
    /**
     * Every controller created by open, in order; the tests use index 0 for the first activity
     * they opened.
     */
    final List<ActivityController<? extends BaseActivity>> opened = new ArrayList<>();

    @After
    public void closeAll() {
        setNetwork(true);
        // The network is restored before teardown so the next test starts connected.
        for (ActivityController<? extends BaseActivity> c : opened) c.pause().stop().destroy();
    }

    <T extends BaseActivity> T open(Class<T> type, String gameid) {
        ActivityController<T> c = Robolectric.buildActivity(type, new Intent().putExtra("gameid", gameid)).setup();
        opened.add(c);
        return c.get();
    }

    /** Switches the active network (wifi or none) and sends the connectivity broadcast. */
    static void setNetwork(boolean on) {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(on ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Broadcast delivery is queued on the main looper; idling it runs the receivers before the
        // test asserts anything.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static List<String> netEvents() {
        // The event name is the first space-separated word of each logged message.
        List<String> out = ShadowLog.getLogsForTag("FirebaseAnalytics").stream().map(i -> i.msg.split(" ")[0])
                .filter(n -> n.endsWith("_not_net")).collect(Collectors.toList());
        ShadowLog.clear();
        return out;
    }

    @Test
    public void mainGameHearsDisconnectThenReconnect() {
        AppActivity game = open(AppActivity.class, null);
        assertTrue(game.isNetConnected());
        setNetwork(false);
        // A main game (no gameid) logs maingame_not_net once on disconnect, and reconnecting logs
        // nothing.
        assertEquals("[maingame_not_net]", netEvents().toString());
        assertFalse(game.isNetConnected());
        setNetwork(true);
        assertTrue(game.isNetConnected());
        assertEquals(0, netEvents().size());
    }

    @Test
    public void otherGameSubgameStartGameMaingamePausedHearsNothing() {
        AppActivity other = open(AppActivity.class, "other_game");
        setNetwork(false);
        // An AppActivity with a gameid logs subgame_not_net instead.
        assertEquals("[subgame_not_net]", netEvents().toString());
        setNetwork(true);
        // With the first activity paused, only the StartGameActivity hears the next disconnect. It
        // logs maingame_not_net, while the paused game keeps reporting itself connected.
        opened.get(0).pause();
        StartGameActivity web = open(StartGameActivity.class, null);
        setNetwork(false);
        assertEquals("[maingame_not_net]", netEvents().toString());
        assertTrue(other.isNetConnected());
        assertFalse(web.isNetConnected());
        // Resumed again before closeAll pauses every controller.
        opened.get(0).resume();
    }
}
