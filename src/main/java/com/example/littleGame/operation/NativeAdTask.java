/*
 * A repeating Task: after its initial delay it shows the native notification ad through
 * AdSdkInterfaceManager, then repeats at the NATIVE_LOOP_TIME interval from TimedTask.TaskConst.
 */
package com.example.littleGame.operation;

import android.app.Activity;

import org.cocos2dx.javascript.ad.AdSdkInterfaceManager;

/**
 * Shows the native ad after its delay, then again every NATIVE_LOOP_TIME.
 */
public class NativeAdTask extends Task {

    public NativeAdTask(Activity activity, String taskName, long delay) {
        super(activity, taskName, delay, TimedTask.TaskConst.NATIVE_LOOP_TIME);
    }

    @Override
    protected void run(Activity activity) {
        AdSdkInterfaceManager.getInstance().showNativeNotificationAd(activity);
    }
}
