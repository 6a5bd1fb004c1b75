package com.example.littleGame.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.webkit.JavascriptInterface;

import org.json.JSONException;
import org.json.JSONObject;

/** DSBridge object under namespace "ls": the page's local storage, kept in the app's SharedPreferences. */
public class JsLocalStorageApi {
    private final Context mContext;

    public JsLocalStorageApi(Context context) {
        mContext = context;
    }

    private SharedPreferences storage() {
        return mContext.getSharedPreferences("js_local_storage", Context.MODE_PRIVATE);
    }

    /** {"key","value"} */
    @JavascriptInterface
    public void setItem(Object jsonObject) throws JSONException {
        JSONObject item = (JSONObject) jsonObject;
        storage().edit().putString(item.getString("key"), item.getString("value")).apply();
    }

    /** {"key"}: the stored value, or "" for an unknown key. */
    @JavascriptInterface
    public String getItem(Object jsonObject) throws JSONException {
        return storage().getString(((JSONObject) jsonObject).getString("key"), "");
    }

    /** {"key"} */
    @JavascriptInterface
    public void removeItem(Object jsonObject) throws JSONException {
        storage().edit().remove(((JSONObject) jsonObject).getString("key")).apply();
    }
}
