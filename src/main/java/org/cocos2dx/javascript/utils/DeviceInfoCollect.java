/*
 * Static helper that only logs, under tag DeviceInfoCollect, each granted permission from a
 * permission-request result; denied ones are not logged.
 */
package org.cocos2dx.javascript.utils;

import android.content.pm.PackageManager;
import android.util.Log;

public class DeviceInfoCollect {
    /** Logs which of the requested permissions were granted. */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Bounding by both arrays keeps a shorter grantResults from throwing; an empty result, as
        // after a cancelled request, logs nothing.
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                Log.d("DeviceInfoCollect", "request " + requestCode + " granted: " + permissions[i]);
            }
        }
    }
}
