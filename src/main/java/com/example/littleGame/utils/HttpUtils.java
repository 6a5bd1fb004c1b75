/*
 * Provides a static facade that forwards network calls to a single HttpBase backend chosen once in
 * init(). The backend is MainHttp when GameConst.IS_YYWL_MAIN_ACOUNT is set, otherwise FakerHttp.
 * init() must run before any other method, because every forwarder dereferences the shared field.
 * The class also reads and writes a cached game list at files/caches/gamelist.json, falling back
 * to a bundled asset.
 */
package com.example.littleGame.utils;

import android.app.Activity;
import android.content.Context;

import com.example.littleGame.game.GameConst;
import com.example.littleGame.game.GameUtil;
import com.example.littleGame.http.FakerHttp;
import com.example.littleGame.http.HttpBase;
import com.example.littleGame.http.MainHttp;
import com.example.littleGame.model.PersistenceData;

import java.io.File;

import wendu.dsbridge.CompletionHandler;

public class HttpUtils {
    /**
     * Shared by all static methods and null until init() assigns it.
     */
    static HttpBase httpBase;
    /**
     * Calling this again replaces the backend for all later calls.
     */
    public static void init(){
        if (GameConst.IS_YYWL_MAIN_ACOUNT) {
            httpBase = new MainHttp();
        } else {
            httpBase = new FakerHttp();
        }
    }
    public static void post(final String api, final String content, final HttpResponseCall call) {
        httpBase.post(api, content, call);
    }

    public static void sendCollectInfo(final String content) {
        httpBase.sendCollectInfo(content);
    }

    public static void onResume(GameUtil mGameUtil) {
        httpBase.onResume(mGameUtil);

    }

    public static void onPause(GameUtil mGameUtil) {
        httpBase.onPause(mGameUtil);
    }

    static void sendRequstErrInfo(String api, String result) {
    }

    public static void registerLoginCallback(HttpUtilsDataCallBack httpUtilsDataCallBack) {
        httpBase.registerLoginCallback(httpUtilsDataCallBack);
    }

    public static void androidLogin(HttpResponseCall httpResponseCall) {
        httpBase.androidLogin(httpResponseCall);
    }

    // Prefers the cached copy in the files dir, falls back to the bundled asset
    static String readGameListCache() {
        // Depends on PersistenceData already holding a context, otherwise getFilesDir is called on
        // null.
        Context context = PersistenceData.getInstance().getContext();
        String path = context.getFilesDir().getPath() + "/caches/gamelist.json";
        if (FileInner.Exists(path)) {
            return FileInner.ReadFile(path, "utf-8");
        } else {
            if (FileInner.ExitsAsset(context, "gamelist.json")) {
                return FileInner.readAssetFile(context, "gamelist.json");
            }
        }
        // Reached when neither the cached file nor the asset exists, so callers get an empty
        // string instead of null.
        return "";
    }

    static void writeGameListCache(String jsonstr) {
        Context context = PersistenceData.getInstance().getContext();
        String dir = context.getFilesDir().getPath() + "/caches";
        File f = new File(dir);
        // Creates the caches directory on the first write so WriteFile has a parent directory to
        // write into.
        if (!f.exists()) {
            f.mkdirs();
        }
        // Writes to the same path readGameListCache checks first, so later reads return this copy
        // instead of the asset.
        FileInner.WriteFile(dir + "/gamelist.json", jsonstr, "utf-8");
    }

    public static void allYYGamedata(HttpResponseCall httpResponseCall) {
        httpBase.allYYGamedata(httpResponseCall);


    }

    public static void updateUserInfo(final String param) {
        httpBase.updateUserInfo(param);
    }

    public static void rechrgeInfo(HttpResponseCall httpResponseCall) {
        httpBase.rechrgeInfo(httpResponseCall);
    }

    public static void payLogic_other_google(String json_s, CompletionHandler<String> dwebViewHandler, Activity act) {
        httpBase.payLogic_other_google(json_s, dwebViewHandler, act);
    }

    public static void verify_sms() {
        // Routed through post and therefore through the chosen backend, with null content; both
        // the response and the error are discarded.
        HttpUtils.post("/erge_api.php?act=verify_sms", null, new HttpResponseCall() {
            @Override
            public void onResponse(Object obj) {

            }

            @Override
            public void onError(Exception ex) {
            }
        });
    }

    /**
     * Callback type registered with the backend through registerLoginCallback.
     */
    public interface HttpUtilsDataCallBack {
        public void onData(Object json);
    }
}
