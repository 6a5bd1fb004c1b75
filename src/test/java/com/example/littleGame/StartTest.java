/*
 * Checks the cold start path end to end. The application object must be MyApplication and must be
 * the context PersistenceData holds, and the background login must finish. The launcher activity
 * must then start AppActivity with isNeedInitSdk set to false and finish itself. The started
 * activity is followed and must show both game panel buttons.
 */
package com.example.littleGame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.example.littleGame.model.DataManager;
import com.example.littleGame.model.PersistenceData;
import com.iceworld.iceworld.R;

import org.cocos2dx.javascript.AppActivity;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class StartTest extends BackendTest {

    @Test
    public void applicationThenLauncherEndsOnAppActivityWithItsPanel() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
        assertEquals(RuntimeEnvironment.getApplication(), PersistenceData.getInstance().getContext());
        // Login runs asynchronously from application start, so the test polls for up to 20 seconds
        // instead of assuming it has already finished.
        assertTrue("login", Phone.waitFor(() -> DataManager.getInstance().isAndroidLogin(), 20000));

        Activity launcher = Robolectric.buildActivity(PermissionActivityLand.class).setup().get();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        assertEquals(AppActivity.class.getName(), next.getComponent().getClassName());
        // The default here is true, so this only passes if the launcher put false into the intent
        // explicitly.
        assertFalse(next.getBooleanExtra("isNeedInitSdk", true));
        assertTrue(launcher.isFinishing());

        // Phone.followStarted builds the activity named by the intent the launcher started, so the
        // panel checks below run on the real next screen.
        Activity screen = Phone.followStarted();
        assertTrue(screen instanceof AppActivity);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.btn_game_panel_quit).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.btn_game_panel_more).getVisibility());
    }
}
