/*
 * Finds the name of its own process, first by matching this pid in the ActivityManager's
 * running-process list, then by asking the platform directly.
 */
package org.cocos2dx.javascript.utils;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Process;

import java.util.List;

public class ProcessUtil {
    /** This process's name (from the running processes, else the platform's own answer). */
    public static String getCurrentProcessName(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> list = am.getRunningAppProcesses();
        // getRunningAppProcesses can return null, so the loop is guarded.
        if (list != null) {
            for (ActivityManager.RunningAppProcessInfo info : list) {
                if (info.pid == Process.myPid()) {
                    return info.processName;
                }
            }
        }
        // Below API 28 (Android P) with no match the result is null, so callers must handle null.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? Application.getProcessName() : null;
    }
}
