/*
 * A static map ties each registering context to its own receiver so unRegisterReceiver can find
 * it. The observer list and the last seen type are static and shared by all instances. Each
 * broadcast recomputes the type through NetworkUtil and notifies observers only when it differs
 * from lastType; that is how repeats from several contexts collapse into one.
 */
package com.example.littleGame.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Listens for connectivity changes (one receiver per registering context) and tells the registered
 * observers. The same state arriving from several contexts is told once.
 */
public class NetStateChangeReceiver extends BroadcastReceiver {

    /**
     * Weak keys let a context that was never unregistered be collected out of the map.
     */
    private static final Map<Context, NetStateChangeReceiver> receivers = new WeakHashMap<>();
    private static final List<NetStateChangeObserver> observers = new ArrayList<>();
    /**
     * Starts as null, so the first broadcast always notifies, including one that reports no
     * network.
     */
    private static NetworkType lastType = null;

    public static void registerReceiver(Context context) {
        NetStateChangeReceiver receiver = new NetStateChangeReceiver();
        receivers.put(context, receiver);
        context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public static void unRegisterReceiver(Context context) {
        NetStateChangeReceiver receiver = receivers.remove(context);
        if (receiver != null) context.unregisterReceiver(receiver);
    }

    public static void registerObserver(NetStateChangeObserver observer) {
        // Duplicates are ignored, so an observer is told at most once per change.
        if (!observers.contains(observer)) observers.add(observer);
    }

    public static void unRegisterObserver(NetStateChangeObserver observer) {
        observers.remove(observer);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        NetworkType type = NetworkUtil.getNetworkType(context);
        // Only the type is compared, so a switch from one Wi-Fi network to another is not
        // reported.
        if (type == lastType) return;
        lastType = type;
        // Iterates a copy, so observers may unregister themselves during the callback.
        for (NetStateChangeObserver observer : new ArrayList<>(observers)) {
            if (type == NetworkType.NETWORK_NO) {
                observer.onNetDisconnected();
            } else {
                observer.onNetConnected(type);
            }
        }
    }
}
