/*
 * Entry activity that forwards to the game. onCreate goes straight to AppActivity without SDK init
 * and removes its own task, so it never stays on screen. The two login-driven paths show a blank
 * progress dialog, wait for the HttpUtils login callback, and then pick AppActivity or
 * StartGameActivity. They pass the "isNeedInitSdk" extra that the target activity reads.
 */
package com.example.littleGame;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.example.littleGame.game.GameUtil;
import com.example.littleGame.model.DataManager;
import com.example.littleGame.ui.AgreeMentDialog;
import com.example.littleGame.utils.HttpUtils;

import org.cocos2dx.javascript.AppActivity;

public class PermissionActivityLand extends Activity {
    AgreeMentDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Navigates before any login result exists, with the SDK-init flag false.
        toMainGameActivity(false);
    }


    public void jumpActivityHuawei(final boolean isNeedInit) {

        // The blank dialog covers the screen until the login callback fires and is dismissed after
        // navigation has been started.
        final ProgressDialog progressDialog = ProgressDialog.show(this, "", "");

        HttpUtils.registerLoginCallback(new HttpUtils.HttpUtilsDataCallBack() {
            @Override
            public void onData(Object result) {
                // A null result means no login data, so the user goes to the main game without SDK
                // init; otherwise the online version picks StartGameActivity and the offline one
                // AppActivity.
                if (result == null) {
                    toMainGameActivity(false);
                } else {
                    if (GameUtil.isOnlineVersion()) {
                        toStartGameActivity(isNeedInit);
                    } else {
                        toMainGameActivity(isNeedInit);
                    }
                }
                progressDialog.dismiss();
            }
        });
    }

    void toStartGameActivity(boolean isNeedInitSdk) {
        Intent intent = new Intent(PermissionActivityLand.this,
                StartGameActivity.class);
        // StartGameActivity reads this extra in onCreate to decide whether to run the
        // post-agreement ad SDK init.
        intent.putExtra("isNeedInitSdk", isNeedInitSdk);
        startActivity(intent);
        finishAll();
    }

    void toMainGameActivity(boolean isNeedInitSdk) {
        Intent intent = new Intent(PermissionActivityLand.this,
                AppActivity.class);
        intent.putExtra("isNeedInitSdk", isNeedInitSdk);
        startActivity(intent);
        finishAll();
    }

    /**
     * On API 21 and up the whole task is also removed from recents; older versions finish only
     * this activity.
     */
    void finishAll() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            finishAndRemoveTask();
        } else {
            finish();
        }
    }

    public void checkQuitApp() {
        final ProgressDialog progressDialog = ProgressDialog.show(this, "", "");

        HttpUtils.registerLoginCallback(new HttpUtils.HttpUtilsDataCallBack() {
            @Override
            public void onData(Object result) {
                // The callback result is ignored here; the work is moved to the UI thread because
                // it dismisses a dialog and starts activities.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                        // Only a server value of exactly 1 for "dc_Privacy" quits: the task is
                        // finished and then the process is killed. Any other value reruns the
                        // login flow through jumpActivityHuawei, which shows a second dialog and
                        // registers another callback.
                        int dc_Privacy = DataManager.getInstance().getServerAdConfig("dc_Privacy") == 1 ? 1 : 0;
                        if (dc_Privacy == 1) {
                            finishAll();
                            android.os.Process.killProcess(android.os.Process.myPid());
                        } else {
                            jumpActivityHuawei(false);
                        }
                    }
                });

            }
        });

    }

    @Override
    protected void onDestroy() {
        if (dialog != null) {
            dialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key is consumed so the user cannot leave during the redirect.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
