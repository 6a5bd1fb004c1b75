/*
 * Provides the HTTP plumbing and shared helpers for the game's server calls, with empty request
 * methods that a subclass such as FakerHttp overrides. get and post send through OkHttpUtils to a
 * base URL read from the littlegame.api system property. get passes the body through
 * AESUtil.Decrypt before handing it on, while post does not and instead adds two random fields to
 * its JSON. The class also keeps static timing state for stay/leave durations and a queue of
 * callbacks waiting for login. It has builders for show/hide report JSON and a cached game list
 * under the app's files directory, which falls back to a bundled asset.
 */
package com.example.littleGame.http;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.example.littleGame.game.GameUtil;
import com.example.littleGame.model.DataManager;
import com.example.littleGame.model.GameInfo;
import com.example.littleGame.model.PersistenceData;
import com.example.littleGame.utils.AESUtil;
import com.example.littleGame.utils.FileInner;
import com.example.littleGame.utils.HttpResponseCall;
import com.example.littleGame.utils.HttpUtils;
import com.example.littleGame.utils.UUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.cocos2dx.javascript.service.SDKConfig;

import okhttp3.Call;
import okhttp3.Response;

import wendu.dsbridge.CompletionHandler;

public class HttpBase {

    public static final String TAG = "HttpUtils";
    /**
     * Read on every request, so changing the system property redirects later calls. Without the
     * property, the default host is used.
     */
    static String baseUrl() { return System.getProperty("littlegame.api", "https://api.example"); }

    /**
     * Callbacks waiting for login: registerLoginCallback fills it and dispatchedRegisterCallback
     * empties it.
     */
    public List<HttpUtils.HttpUtilsDataCallBack> callBacks = new ArrayList<>();

    /**
     * Each character is picked with equal chance from an uppercase letter (codes 65 to 90), a
     * lowercase letter (97 to 122) or a digit. Because Math.round is used, the first and last
     * letter of each range come up half as often as the others. A length of 0 gives an empty
     * string.
     */
    public static String getRandomString(int length){
        Random random = new Random();
        StringBuffer sb = new StringBuffer();
        for(int i=0;i<length;i++){
            int number = random.nextInt(3);
            long result = 0;
            switch(number){
                case 0:
                    result = Math.round(Math.random() * 25 + 65);
                    sb.append(String.valueOf((char) result));
                    break;
                case 1:
                    result = Math.round(Math.random() * 25 + 97);
                    sb.append(String.valueOf((char) result));
                    break;
                case 2:
                    sb.append(String.valueOf(new Random().nextInt(10)));
                    break;
            }
        }
        return sb.toString();
    }

    public void post(String api, String json, final HttpResponseCall call) {
        // api is appended directly to the base URL, so it must carry its own leading slash or
        // query mark.
        String url = baseUrl() + api;
        Log.d(TAG, "post: " + url + " data:" + json);
        // json must parse as a JSON object, and the random fields overwrite any "a" or "z" already
        // in it.
        JSONObject jsonObject = JSON.parseObject(json);
        //附加两个随机字符串
        jsonObject.put("a",getRandomString(20));
        jsonObject.put("z",getRandomString(16));
        json = jsonObject.toJSONString();
        try {
            OkHttpUtils.postString()
                    .url(url)
                    .content(json)
                    .build()
                    .execute(new Callback() {
                        @Override
                        public Object parseNetworkResponse(Response response) throws Exception {
                            // The body is read as a String, and that String becomes the response
                            // object passed to onResponse.
                            return response.body().string();
                        }

                        @Override
                        public void onError(Call call1, Exception e) {
                            if (null != call) {
                                call.onError(e);
                            }
                        }

                        @Override
                        public void onResponse(Call call1, Object response) {
                            if (null != call) {
                                call.onResponse(response);
                            }
                        }
                    });
        } catch (Exception e) {
            // Exceptions thrown while building the request are logged here, while request failures
            // reach onError instead.
            Log.e(TAG, "post: api:" + api, e);
        }

    }

    public void get(String api, final HttpResponseCall call) {
        String url = baseUrl() + api;
        OkHttpUtils.get().url(url).build().execute(new Callback() {


            @Override
            public Object parseNetworkResponse(Response response) throws Exception {
                return response.body().string();
            }

            @Override
            public void onError(Call call1, Exception e) {
                if (null != call) {
                    call.onError(e);
                }
            }

            @Override
            public void onResponse(Call call1, Object data) {
                // Every GET response is run through AESUtil.Decrypt, so callers receive the
                // decoded string rather than the raw body.
                data=AESUtil.Decrypt(data.toString());
                if (null != call) {
                    call.onResponse(data);
                }
            }
        });
    }



    /**
     * This and the other request methods are empty here and only do something when a subclass
     * overrides them.
     */
    public void androidLogin(HttpResponseCall call) {

    }

    public void rechrgeInfo(final HttpResponseCall call) {

    }

    public void sendRequstErrInfo(String errcode, String api) {
    }

    /**
     * 收集信息
     */
    public void sendCollectInfo(String json) {
    }

    /**
     * Shared by all instances: the time of the last measurement and the seconds it produced.
     */
    private static long lastSendTime;
    private static int elapsedSeconds;
    /**
     * The first call only records the current time and returns 0. Each later call returns whole
     * seconds since the previous call and moves the mark; for example, calls at 2,000 ms and 9,900
     * ms return 7, with the remainder dropped by integer division.
     */
    public static int getStayorleaveSecond() {
        if (lastSendTime == 0) {
            lastSendTime = System.currentTimeMillis();
        } else {
            long nowSendTime = System.currentTimeMillis();
            elapsedSeconds = (int) ((nowSendTime - lastSendTime) / 1000);
            lastSendTime = nowSendTime;
        }
        return elapsedSeconds;
    }

    public String getOnShowHideData(String act, int stayorleaveSecond,GameUtil gameUtil) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("app_type", 1);//1安卓 3游戏
        map.put("app_id", SDKConfig.APP_ID);
        map.put("version", SDKConfig.APP_VERSION);
        map.put("userid", UUtils._openid);
        map.put("content", act);
        // gameUtil must be non-null, since the install time is looked up by its app id.
        map.put("addtime", PersistenceData.getInstance().getMiniGameInstallTime(gameUtil.getAppId()));
        map.put("stayorleave_second", stayorleaveSecond);
        map.put("device_token", "");

        return JSON.toJSONString(map);
    }

    public String getOnShowHideGameData(String act,GameUtil gameUtil,int stayorleaveSecond) {

        // Expects DataManager to hold a GameInfo for this app id, because getAid is read from it.
        GameInfo gameInfo=DataManager.getInstance().getGameInfo(gameUtil.getAppId());
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("app_type", 3);
        map.put("gameName", gameUtil.getAppId());
        map.put("userid", UUtils._openid);
        map.put("content", act);
        map.put("addtime", PersistenceData.getInstance().getMiniGameInstallTime(gameUtil.getAppId()));
        map.put("stayorleave_second", stayorleaveSecond);
        map.put("aaid", gameInfo.getAid());
        map.put("android_version", SDKConfig.APP_VERSION);
        // version carries the game's own version, while the app's version goes under
        // android_version.
        map.put("version", gameUtil.getGameVersion(gameUtil.getAppId()));
        return JSON.toJSONString(map);
    }

    public void allYYGamedata(HttpResponseCall call) {

    }

    public void onResume(GameUtil gameUtil) {
        // Resets the stay timer so that the next onPause measures the time since this resume. The
        // returned value is discarded.
        getStayorleaveSecond();

    }

    public void onPause(GameUtil gameUtil) {

    }



    public void updateUserInfo(String str_registration_token) {

    }




    public void registerLoginCallback(HttpUtils.HttpUtilsDataCallBack callBack) {
        // If login has already finished, the callback fires at once with the stored data and is
        // not queued.
        if (DataManager.getInstance().isAndroidLogin()) {
            Object data = DataManager.getInstance().getAndroidLoginData();
            callBack.onData(data);
            return;
        }
        callBacks.add(callBack);
    }

    public void dispatchedRegisterCallback(String api, Object data) {
        // Only "android_login" releases the queue. Each callback runs once and the list is then
        // cleared, so a later dispatch reaches only newly registered callbacks.
        if ("android_login".equals(api)) {
            for (HttpUtils.HttpUtilsDataCallBack callBack :
                    callBacks) {
                callBack.onData(data);
            }
            callBacks.clear();
        }
    }



    public void payLogic_other_google(String product_id, CompletionHandler<String> call, Activity activity) {

    }

    /**
     * Prefers files/caches/gamelist.json, falls back to the gamelist.json asset, and returns an
     * empty string when neither exists.
     */
    public String readGameListCache() {
        Context context = PersistenceData.getInstance().getContext();
        String game_cache_file_path = context.getFilesDir().getPath() + "/caches/gamelist.json";
        String str_buffer = "";
        if (FileInner.Exists(game_cache_file_path)) {
            str_buffer = FileInner.ReadFile(game_cache_file_path, "utf-8");

        } else {
            if (FileInner.ExitsAsset(context, "gamelist.json")) {
                str_buffer = FileInner.readAssetFile(context, "gamelist.json");
            }
        }
        return str_buffer;
    }

    public void writeGameListCache(String jsonstr) {
        Context context = PersistenceData.getInstance().getContext();
        // Creates the caches directory first, so from then on readGameListCache prefers the file
        // written here over the asset.
        String game_cache_path = context.getFilesDir().getPath() + "/caches";
        File game_cache_path_dir = new File(game_cache_path);
        if (! game_cache_path_dir.exists())
        {
            game_cache_path_dir.mkdirs();
        }
        FileInner.WriteFile(game_cache_path+"/gamelist.json",jsonstr,"utf-8");
    }

    public interface HttpUtilsDataCallBack {
        void onData(Object data);
    }

}
