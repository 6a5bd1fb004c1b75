/*
 * Pair of callbacks that NetStateChangeReceiver calls when the network type it last reported
 * changes.
 */
package com.example.littleGame.net;

/**
 * Told by NetStateChangeReceiver when the network goes away or comes back.
 */
public interface NetStateChangeObserver {

    void onNetDisconnected();

    void onNetConnected(NetworkType networkType);
}
