/*
 * Maps the ConnectivityManager's active network to a NetworkType and has no state of its own.
 */
package com.example.littleGame.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil {

    /**
     * The type of the active connection, NETWORK_NO when none is connected.
     */
    public static NetworkType getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing system service is treated as no network rather than raising an error.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) return NetworkType.NETWORK_NO;
        // Anything connected other than Wi-Fi, such as Ethernet, is reported as NETWORK_MOBILE.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? NetworkType.NETWORK_WIFI : NetworkType.NETWORK_MOBILE;
    }
}
