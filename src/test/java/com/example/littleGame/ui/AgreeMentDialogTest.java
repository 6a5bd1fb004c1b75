/*
 * Checks the user agreement dialog shown over the launcher. Showing it stamps
 * reject_agreement_time. Confirming stores the agreement, so that a new PersistenceData on the
 * same context sees it, and starts StartGameActivity with SDK init. The two text links open
 * ProtocolWebViewActivity with protocol types 2 and 1, confirm2 only closes the dialog, and quit
 * closes it and goes on without SDK init.
 */
package com.example.littleGame.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.example.littleGame.BackendTest;
import com.example.littleGame.PermissionActivityLand;
import com.example.littleGame.Phone;
import com.example.littleGame.StartGameActivity;
import com.example.littleGame.model.DataManager;
import com.example.littleGame.model.PersistenceData;
import com.iceworld.iceworld.R;

import org.cocos2dx.javascript.ProtocolWebViewActivity;
import org.cocos2dx.javascript.service.SDKConfig;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class AgreeMentDialogTest extends BackendTest {
    Application app;
    PermissionActivityLand launcher;

    @Before
    public void openLauncher() {
        app = RuntimeEnvironment.getApplication();
        assertTrue("login", Phone.waitFor(() -> DataManager.getInstance().isAndroidLogin(), 20000));
        launcher = Robolectric.buildActivity(PermissionActivityLand.class).setup().get();
        // The launcher's own start of the next activity and its finishing flag are reset, so the
        // assertions see only what the dialog does.
        shadowOf(app).clearNextStartedActivities();
        shadowOf(launcher).resetIsFinishing();
    }

    /**
     * land selects the dialog's layout form; the link test runs with both values.
     */
    AgreeMentDialog open(boolean land) {
        AgreeMentDialog d = new AgreeMentDialog(launcher, land);
        d.show();
        return d;
    }

    @Test
    public void nextStoresAgreementAndRoutesWithSdkInit() {
        assertEquals(0, app.getSharedPreferences("littlegame_data", 0).getLong("reject_agreement_time", 0));
        AgreeMentDialog d = open(true);
        // Showing the dialog alone writes reject_agreement_time above 0, before any button is
        // pressed.
        assertTrue(app.getSharedPreferences("littlegame_data", 0).getLong("reject_agreement_time", 0) > 0);
        assertFalse(PersistenceData.getInstance().isConfirmUserAgreement());
        d.findViewById(R.id.confirm_button).performClick();
        assertTrue(PersistenceData.getInstance().isConfirmUserAgreement());
        // A new instance reading the same preferences proves the agreement was written to storage,
        // not only kept in memory.
        PersistenceData again = new PersistenceData();
        again.setContext(app);
        assertTrue(again.isConfirmUserAgreement());
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(StartGameActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("isNeedInitSdk", false));
        assertTrue(launcher.isFinishing());
    }

    @Test
    public void linksOpenProtocolsConfirmClosesQuitChecks() {
        // For each form, the links open the two protocols, then confirm2 closes the dialog without
        // starting anything or storing the agreement.
        for (boolean land : new boolean[] {false, true}) {
            AgreeMentDialog d = open(land);
            d.findViewById(R.id.text_private).performClick();
            assertEquals(SDKConfig.PROTOCOL_PRIVATET, protocolUrl(2));
            d.findViewById(R.id.text_user).performClick();
            assertEquals(SDKConfig.PROTOCOL_SERVICE, protocolUrl(1));
            assertTrue(d.isShowing());
            d.findViewById(R.id.confirm2_button).performClick();
            assertFalse(d.isShowing());
            assertNull(shadowOf(app).getNextStartedActivity());
            assertFalse(PersistenceData.getInstance().isConfirmUserAgreement());
        }
        // quit: closes, then checkQuitApp; dc_Privacy 0 goes on as jumpActivityHuawei(false)
        AgreeMentDialog d = open(false);
        d.findViewById(R.id.text_quit).performClick();
        assertFalse(d.isShowing());
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(StartGameActivity.class.getName(), next.getComponent().getClassName());
        // The default is true, so this passes only if the quit path put false into the intent
        // explicitly.
        assertFalse(next.getBooleanExtra("isNeedInitSdk", true));
    }

    /**
     * Takes the intent a link started and checks its target and protocolType. It then launches
     * that activity and returns the url loaded by the WebView that is the first child of its
     * content view.
     */
    String protocolUrl(int type) {
        Intent i = shadowOf(app).getNextStartedActivity();
        assertEquals(ProtocolWebViewActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(type, i.getIntExtra("protocolType", 0));
        ProtocolWebViewActivity a = Robolectric.buildActivity(ProtocolWebViewActivity.class, i).setup().get();
        WebView web = (WebView) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
        return shadowOf(web).getLastLoadedUrl();
    }
}
