/*
 * Read-only bean whose getters return the running device's model, brand, release string and API
 * level straight from android.os.Build on each call.
 */
package org.cocos2dx.javascript.model;

import android.os.Build;

/** Device facts for get_android_info_more (serialised by fastjson through the getters). */
public class DeviceInfo {
    public String getModel() { return Build.MODEL; }
    public String getBrand() { return Build.BRAND; }
    public String getOsVersion() { return Build.VERSION.RELEASE; }
    public int getSdkInt() { return Build.VERSION.SDK_INT; }
}
