package org.cocos2dx.javascript;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.example.littleGame.BaseActivity;
import com.example.littleGame.model.DataManager;
import com.example.littleGame.ui.FamilyDialog;
import com.example.littleGame.utils.HttpUtils;
import com.iceworld.iceworld.R;

import org.cocos2dx.javascript.service.SDKConfig;
import org.cocos2dx.javascript.utils.AnalyticsHaiwi;

/**
 * The main game screen. The game engine's view is a plain placeholder showing the game's name;
 * the panel buttons, timed ad tasks and banner work as for any game.
 */
public class AppActivity extends BaseActivity {
    public String m_cur_gameid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String gameId = getIntent().getStringExtra("gameid");
        m_cur_gameid = appId = TextUtils.isEmpty(gameId) ? SDKConfig.YYWL_APP_ID : gameId;
        setContentView(R.layout.activity_app);
        ((TextView) findViewById(R.id.game_name)).setText(gameName(appId));
        initGameUtil(appId);
        initUI();
        if (getIntent().getBooleanExtra("isNeedInitSdk", false)) {
            AllAppTask.InitAdSkdAfterXieyi(this);
        }
        openTimedTask();
        initTimedTask();
        AnalyticsHaiwi.getInstance().openGame(appId);

        HttpUtils.allYYGamedata(null);
    }

    private String gameName(String id) {
        String name = DataManager.getInstance().getGameName(id);
        if (!TextUtils.isEmpty(name)) {
            return name;
        }
        return SDKConfig.YYWL_APP_ID.equals(id) ? getApplicationInfo().loadLabel(getPackageManager()).toString() : id;
    }

    /** With confirm, asks first (FamilyDialog); "no" brings the hidden quit button back. */
    public void CloseGame(boolean confirm) {
        if (!confirm) {
            leaveGame();
            return;
        }
        final FamilyDialog dialog = new FamilyDialog(this);
        dialog.setMessage(getString(R.string.ui_leave_game));
        dialog.setYesOnClickListener(getString(R.string.ui_leave), new FamilyDialog.onYesOnClickListener() {
            @Override
            public void onYesClick() {
                dialog.dismiss();
                leaveGame();
            }
        });
        dialog.setNoOnClickListener(getString(R.string.ui_continue), new FamilyDialog.onNoClickListener() {
            @Override
            public void onNoClick() {
                dialog.dismiss();
                findViewById(R.id.btn_game_panel_quit).setVisibility(View.VISIBLE);
            }
        });
        dialog.show();
    }

    private void leaveGame() {
        AnalyticsHaiwi.getInstance().saveGameRuntime(m_cur_gameid);
        finish();
    }

    @Override
    protected void OnReset() {
        recreate();
    }
}
