package com.example.littleGame.utils;

import android.content.Context;

/** DSBridge object under namespace "ls"; no JS method has a caller in this app. */
public class JsLocalStorageApi {
    private final Context mContext;

    public JsLocalStorageApi(Context context) {
        mContext = context;
    }
}
