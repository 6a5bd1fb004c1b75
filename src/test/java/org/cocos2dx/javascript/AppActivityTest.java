/*
 * Checks AppActivity, the game host screen, against the test backend. The areas covered are
 * quitting through the dialog of recommended games, the more panel's collect and restart options,
 * the back-key toast and the timed banner. Every activity built goes through open(), so the
 * teardown can finish them all and then idle one second, which lets the shared MainTimer stop
 * before the next test. login() waits for the backend login every test needs.
 * Phone.followStarted() supplies the activity that the previous step started, which is how a test
 * moves from PermissionActivityLand to the main game and from a recommendation to the next game.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.littleGame.BackendTest;
import com.example.littleGame.Phone;
import com.example.littleGame.PermissionActivityLand;
import com.example.littleGame.model.DataManager;
import com.example.littleGame.model.PersistenceData;
import com.iceworld.iceworld.R;
import com.squareup.picasso.PicassoProvider;

import org.cocos2dx.javascript.service.SDKConfig;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

public class AppActivityTest extends BackendTest {

    @Before
    public void login() {
        // The phone installs the manifest's providers (Picasso's context); Robolectric does not.
        Robolectric.setupContentProvider(PicassoProvider.class, "com.iceworld.iceworld.com.squareup.picasso");
        assertTrue("login", Phone.waitFor(() -> DataManager.getInstance().isAndroidLogin(), 20000));
    }

    @After
    public void finishAll() {
        // The shared MainTimer stops on its next tick once its activity is finishing.
        for (Activity a : opened) a.finish();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    final List<Activity> opened = new ArrayList<>();

    <T extends Activity> T open(T a) {
        // Recording here is what lets finishAll finish every activity, including ones a test
        // replaces.
        opened.add(a);
        return a;
    }

    AppActivity game(String id) {
        return open(Robolectric.buildActivity(AppActivity.class, new Intent().putExtra("gameid", id)).setup().get());
    }

    @Test
    public void quitAsksThenStaysLeavesOrOpensARecommendedGameAfterWhichMainTicksAgain() throws Exception {
        forgetLogin(); // no game list yet, as on a fresh install
        Robolectric.buildActivity(PermissionActivityLand.class).setup();
        AppActivity main = open((AppActivity) Phone.followStarted());
        // Started without a gameid extra, the first AppActivity hosts the game with the id
        // SDKConfig.YYWL_APP_ID.
        assertEquals(SDKConfig.YYWL_APP_ID, main.m_cur_gameid);
        assertTrue(Phone.waitFor(() -> DataManager.getInstance()._getNavigateList().size() > 0, 20000));
        View quit = main.findViewById(R.id.btn_game_panel_quit);
        for (int v : new int[]{R.id.game_area, R.id.btn_game_panel_more, R.id.btn_game_panel_quit}) {
            assertEquals(View.VISIBLE, main.findViewById(v).getVisibility());
        }
        assertTrue(quit.performClick());
        // The quit button stays hidden while the dialog is up; answering "no" brings it back.
        assertEquals(View.INVISIBLE, quit.getVisibility());
        android.app.Dialog family = ShadowDialog.getLatestDialog();
        ViewGroup items = family.findViewById(R.id.item_container);
        int n = items.getChildCount();
        // The dialog lists between one and five recommended games.
        assertTrue(n > 0 && n <= 5);
        // Icons load in the background, so the test waits for the last tile's icon.
        assertTrue(Phone.waitFor(() -> ((ImageView) items.getChildAt(n - 1).findViewById(R.id.item_icon)).getDrawable() != null, 20000));

        family.findViewById(R.id.no).performClick();
        assertFalse(family.isShowing());
        assertEquals(View.VISIBLE, quit.getVisibility());

        quit.performClick();
        android.app.Dialog again = ShadowDialog.getLatestDialog();
        View item = ((ViewGroup) again.findViewById(R.id.item_container)).getChildAt(0);
        String name = ((TextView) item.findViewById(R.id.item_name)).getText().toString();
        // Tapping a recommendation closes the dialog, starts another AppActivity for that game and
        // records it as game_history.
        item.performClick();
        assertFalse(again.isShowing());
        AppActivity next = open((AppActivity) Phone.followStarted());
        String id = next.m_cur_gameid;
        assertEquals(name, ((TextView) next.findViewById(R.id.game_name)).getText().toString());
        assertEquals(id, main.getSharedPreferences("littlegame_data", 0).getString("game_history", null));

        ShadowLog.clear();
        next.findViewById(R.id.btn_game_panel_quit).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        assertTrue(next.isFinishing());
        // Leaving through "yes" finishes the activity and logs an analytics event carrying the
        // game id.
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").stream().anyMatch(l -> l.msg.contains("game_") && l.msg.contains(id)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the mini game's tick is dropped
        int[] ticks = {0};
        // After the mini game has finished, an event added to main's timed task must run exactly
        // once in the next second, which shows the shared timer still ticks for main.
        main.getTimedTask().AddEvent("e", () -> ticks[0]++);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, ticks[0]);
    }

    @Test
    public void moreTogglesCollectPerGameAndRestarts() {
        ActivityController<AppActivity> c = Robolectric.buildActivity(AppActivity.class,
                new Intent().putExtra("gameid", "penguin_slide")).setup();
        AppActivity a = open(c.get());
        Application app = RuntimeEnvironment.getApplication();
        a.findViewById(R.id.btn_game_panel_more).performClick();
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        Button collect = d.findViewById(R.id.options_collect);
        assertFalse(collect.isSelected());
        collect.performClick();
        d.findViewById(R.id.options_close).performClick();
        assertFalse(d.isShowing());
        a.findViewById(R.id.btn_game_panel_more).performClick();
        d = ShadowDialog.getLatestDialog();
        collect = d.findViewById(R.id.options_collect);
        assertTrue(collect.isSelected());
        // A new PersistenceData over the same storage sees what the dialog wrote, so collecting is
        // saved per game and not only held in the view.
        PersistenceData fresh = new PersistenceData(); // same storage
        fresh.setContext(app);
        assertTrue(fresh.isGameCollect("penguin_slide"));
        assertFalse(fresh.isGameCollect("ice_fishing"));
        collect.performClick();
        assertFalse(collect.isSelected());
        assertFalse(fresh.isGameCollect("penguin_slide"));

        // Restart closes the dialog and recreates the activity, so after idling the controller
        // holds a new instance with the same gameid.
        d.findViewById(R.id.options_restart).performClick();
        assertFalse(d.isShowing());
        shadowOf(Looper.getMainLooper()).idle();
        assertNotSame(a, open(c.get()));
        assertEquals("penguin_slide", c.get().m_cur_gameid);
    }

    @Test
    public void backShowsTheQuitToastAtMostEveryTwoSecondsAndStays() {
        AppActivity a = game("ice_fishing");
        a.onBackPressed();
        a.onBackPressed();
        // The second press, within two seconds of the first, shows no second toast, and neither
        // press finishes the activity.
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(a.getString(R.string.quit), ShadowToast.getTextOfLatestToast());
        // Waiting 2.1 s moves the next press out of the two-second window, so it toasts again.
        Phone.waitFor(() -> false, 2100);
        a.onBackPressed();
        assertEquals(2, ShadowToast.shownToastCount());
        assertFalse(a.isFinishing());
    }

    @Test
    public void bannerShowsAboutTenSecondsAfterStartUnlessVip() {
        for (boolean vip : new boolean[]{false, true}) {
            // VIP is set one day ahead on the second pass and reset to 0 after the loop.
            DataManager.getInstance().updateVipEndTime(vip ? System.currentTimeMillis() / 1000 + 86400 : 0);
            AppActivity a = game("airport_yy");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
            // Eight seconds after start the views still hold no "Ad"; by twelve seconds the banner
            // is there unless the user is VIP.
            assertFalse(Phone.describe(a).contains("\"Ad\""));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
            assertEquals(!vip, Phone.describe(a).contains("\"Ad\""));
        }
        DataManager.getInstance().updateVipEndTime(0);
    }
}
