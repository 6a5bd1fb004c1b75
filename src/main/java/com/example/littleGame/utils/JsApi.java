package com.example.littleGame.utils;

import android.app.Activity;
import android.content.Context;
import android.webkit.JavascriptInterface;

import com.example.littleGame.BaseActivity;
import com.example.littleGame.StartGameActivity;
import com.example.littleGame.ui.BMatrixDialog;

import org.json.JSONException;

/** DSBridge object under the default namespace: the page reaches the web host's parts through it. */
public class JsApi {
    private final Context mContext;

    public JsApi(Context context) {
        mContext = context;
    }

    /** {"url","path","gameid"}: the host downloads, unzips and runs the game. */
    @JavascriptInterface
    public void showLoadingView(Object jsonObject) throws JSONException {
        ((StartGameActivity) mContext).showLoadingView(jsonObject);
    }

    @JavascriptInterface
    public void openCommonMall(Object jsonObject) {
        ((BaseActivity) mContext).openCommonMall();
    }

    /** The page's shop is done. */
    @JavascriptInterface
    public void backToGameActivity(Object jsonObject) {
        ((BaseActivity) mContext).backToGameActivity();
    }

    @JavascriptInterface
    public void showBMatrixDialog(Object jsonObject) {
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new BMatrixDialog(mContext).show();
            }
        });
    }
}
