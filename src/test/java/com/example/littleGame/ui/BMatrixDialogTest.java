/*
 * Exercises BMatrixDialog, the grid of catalog games, against the backend that BackendTest
 * supplies. Each test first waits for the Android login and for the navigate list that launching
 * AppActivity requests. It then opens the dialog either through the StartGameActivity web bridge
 * or directly, and show() idles the main looper so the grid's children exist before assertions
 * read them. Taps are judged by their effects: the dialog closes, the game id lands in the
 * "littlegame_data" preferences, and an AppActivity start carries it as "gameid".
 */
package com.example.littleGame.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.littleGame.BackendTest;
import com.example.littleGame.Phone;
import com.example.littleGame.StartGameActivity;
import com.example.littleGame.model.DataManager;
import com.example.littleGame.model.GameInfo;
import com.iceworld.iceworld.R;
import com.squareup.picasso.PicassoProvider;

import org.cocos2dx.javascript.AppActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

public class BMatrixDialogTest extends BackendTest {
    Activity game;

    @Before
    public void openGame() {
        // as the phone does from the manifest
        Robolectric.setupContentProvider(PicassoProvider.class, "com.iceworld.iceworld.com.squareup.picasso");
        assertTrue(Phone.waitFor(() -> DataManager.getInstance().isAndroidLogin(), 20000));
        game = Robolectric.buildActivity(AppActivity.class).setup().get(); // asks for the game list
        assertTrue(Phone.waitFor(() -> DataManager.getInstance()._getNavigateList().size() > 0, 20000));
    }

    @After
    public void finishGame() {
        game.finish(); // stops the shared MainTimer on its next tick
        // Idling one second gives the timer its tick, so it sees the finished activity before the
        // next test builds another.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    GridView show(BMatrixDialog d) {
        d.show();
        // Flushes posted work so the GridView has created its children; callers compare
        // getChildCount() with the adapter count.
        shadowOf(Looper.getMainLooper()).idle();
        return d.findViewById(R.id.juzhen_grid);
    }

    @Test
    public void pageOpensItWithCatalogGamesAndATapRunsThatGame() {
        StartGameActivity host = Robolectric.buildActivity(StartGameActivity.class).setup().get();
        host.dwebView.call("showBMatrixDialog", "{}");
        // Runs whatever the bridge call posted, so that getLatestDialog() returns the grid dialog.
        shadowOf(Looper.getMainLooper()).idle();
        BMatrixDialog d = (BMatrixDialog) ShadowDialog.getLatestDialog();
        GridView grid = d.findViewById(R.id.juzhen_grid);
        int n = grid.getAdapter().getCount();
        // The grid shows at most nine games: with 12 catalog games n is 9, with 4 it is 4, and
        // every adapter item must have a child view.
        assertEquals(Math.min(9, DataManager.getInstance().getGameList().size()), n);
        assertEquals(n, grid.getChildCount());
        int pick = -1;
        for (int i = 0; i < n; i++) {
            GameInfo info = (GameInfo) grid.getAdapter().getItem(i);
            assertEquals(info.getName(), ((TextView) grid.getChildAt(i).findViewById(R.id.text1)).getText());
            // pick ends as the last item whose id has a navigate entry; the test needs at least
            // one, otherwise getChildAt(-1) returns null.
            if (DataManager.getInstance().getGameNameWithNavgate(info.getId()) != null) pick = i;
        }
        ImageView icon = grid.getChildAt(pick).findViewById(R.id.itme_icon);
        // Icons arrive asynchronously, so the click waits until a drawable is set.
        assertTrue(Phone.waitFor(() -> icon.getDrawable() != null, 20000));
        String id = ((GameInfo) grid.getAdapter().getItem(pick)).getId();
        icon.performClick();
        assertFalse(d.isShowing());
        assertEquals(id, game.getSharedPreferences("littlegame_data", 0).getString("game_history", null));
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AppActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(id, next.getStringExtra("gameid"));
        host.finish();
    }

    static void addGame(String id) {
        Map<String, String> m = new HashMap<>();
        m.put("id", id);
        m.put("name", "game " + id);
        DataManager.getInstance().addGameInfo(m);
    }

    @Test
    public void closeAndAnEmptyIdOnlyCloseAndAtMostNineShow() {
        BMatrixDialog d = new BMatrixDialog(game);
        show(d);
        d.findViewById(R.id.juzhen_close_btn).performClick();
        assertFalse(d.isShowing());
        // An entry with an empty id; tapping its tile must close the dialog yet start no activity.
        addGame("");
        d = new BMatrixDialog(game);
        GridView grid = show(d);
        int blank = -1;
        // Only visible children are scanned, so blank is found only while the empty-id game is
        // among the first nine.
        for (int i = 0; i < grid.getChildCount(); i++) {
            if ("".equals(((GameInfo) grid.getAdapter().getItem(i)).getId())) blank = i;
        }
        grid.getChildAt(blank).findViewById(R.id.itme_icon).performClick();
        assertFalse(d.isShowing());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // Nine more games make the catalog exceed nine whatever the backend sent, so the cap is
        // exercised.
        for (int i = 0; i < 9; i++) addGame("extra" + i);
        assertEquals(9, show(new BMatrixDialog(game)).getChildCount());
        // DataManager is a singleton that outlives the test, so every game added here (all named
        // "game ...") is removed again; String.valueOf tolerates a null name.
        DataManager.getInstance().getGameList().removeIf(g -> String.valueOf(g.getName()).startsWith("game "));
    }
}
