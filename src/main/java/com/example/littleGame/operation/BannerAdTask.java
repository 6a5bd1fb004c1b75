/*
 * A Task whose repeat interval is 0, so it runs once after its delay. It asks the activity, which
 * must be a BaseActivity, to show its banner at the position the server's dc_banner value gives.
 */
package com.example.littleGame.operation;

import android.app.Activity;

import com.example.littleGame.BaseActivity;
import com.example.littleGame.model.DataManager;

/**
 * Shows the banner once, at the position the dc_banner setting gives (1 = top).
 */
public class BannerAdTask extends Task {

    public BannerAdTask(Activity activity, String taskName, long delay) {
        super(activity, taskName, delay, 0);
    }

    @Override
    protected void run(Activity activity) {
        ((BaseActivity) activity).showBannerAd(DataManager.getInstance().getServerAdConfig(DataManager.DC_BANNER));
    }
}
