/*
 * The three connectivity states NetworkUtil reports; any connected network that is not Wi-Fi
 * counts as mobile.
 */
package com.example.littleGame.net;

public enum NetworkType {
    NETWORK_WIFI,
    NETWORK_MOBILE,
    NETWORK_NO
}
