package com.example.littleGame.utils;

import android.content.Context;

/** DSBridge object under the default namespace; no JS method has a caller in this app. */
public class JsApi {
    private final Context mContext;

    public JsApi(Context context) {
        mContext = context;
    }
}
