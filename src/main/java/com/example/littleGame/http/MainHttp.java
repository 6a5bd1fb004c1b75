/*
 * Sends the app's requests to the game server through HttpBase.post and turns the answers into
 * shared state held by DataManager and PersistenceData. Login runs once per process, because a
 * stored login answer short-circuits later calls. The game list is fetched only when
 * PersistenceData allows it. Otherwise, and after a network failure, the last cached raw server
 * text is reparsed by cacheGameList, so the lists are always built the same way. The other methods
 * post logs, stay-time statistics and shop data, and run a three-step purchase: create an order,
 * run the store purchase on the UI thread, then confirm the returned token with the server.
 */
package com.example.littleGame.http;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.example.littleGame.MyApplication;
import com.example.littleGame.game.GameUtil;
import com.example.littleGame.model.DataManager;
import com.example.littleGame.model.PersistenceData;
import com.example.littleGame.utils.CountGameTime;
import com.example.littleGame.utils.HttpResponseCall;
import com.example.littleGame.utils.UUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.cocos2dx.javascript.service.SDKConfig;
import org.cocos2dx.javascript.utils.ReflectionCallUtil;
import org.json.JSONArray;
import org.json.JSONException;

import wendu.dsbridge.CompletionHandler;

public class MainHttp extends HttpBase {

    @Override
    public void androidLogin(final HttpResponseCall call) {
        // A login answer already held by DataManager is handed back at once, with no request, so
        // every later caller receives that same stored object.
        if(DataManager.getInstance().isAndroidLogin()){
            if(call != null){
                call.onResponse(DataManager.getInstance().getAndroidLoginData());
            }
            return;
        }
        // The replace works on the raw device-info text, so every occurrence of openid, in keys
        // and values alike, becomes userid before the version fields are added.
        JSONObject obj = JSONObject.parseObject(UUtils.get_android_info(PersistenceData.getInstance().getContext()).replace("openid","userid"));
        obj.put("version", SDKConfig.APP_VERSION);
        obj.put("api_version", 1);
        Log.d(TAG, "androidLogin: ");
        post("/api.php?act=yykj_login_android", obj.toString(), new HttpResponseCall() {
            @Override
            public void onResponse(Object response) {
                Log.d("LIU", "onResponse: " + response);
                // The answer is stored before the caller's callback runs, so a caller reading
                // DataManager inside onResponse already sees the logged-in state and the refreshed
                // dynamic config.
                DataManager.getInstance().setLoginData(response);
                if(call != null){
                    call.onResponse(response);
                }
                // Registered listeners are told after the direct caller. On error they receive
                // null instead of a response, which is how they can tell a failed login apart.
                dispatchedRegisterCallback("android_login", response);
            }

            @Override
            public void onError(Exception e) {
                if(call != null){
                    call.onError(e);
                }
                dispatchedRegisterCallback("android_login", null);
            }
        });
    }

    @Override
    public void allYYGamedata(final HttpResponseCall callback) {
        // When PersistenceData does not allow a request, the cached text is reparsed and the
        // callback receives that raw cached text, possibly empty, in place of a server answer.
        if(PersistenceData.getInstance().isAllowRequstGameList()){
            Map<String, Object> param = new HashMap<>();
            param.put("type", 1);
            param.put("app_id", 691);
            param.put("c_type", 1);

            param.put("version",SDKConfig.APP_VERSION);

            post("/erge_api.php?act=get_all_yy_game_data", JSON.toJSONString(param), new HttpResponseCall() {
                @Override
                public void onResponse(Object response) {
                    // Parsing happens before the raw text is cached, and the cache keeps the raw
                    // server text. The offline branches can then rebuild the lists with the same
                    // cacheGameList call.
                    // Only an answer that replaced the lists is cached, so an error answer keeps the
                    // last good list and the next start asks again.
                    if (cacheGameList(response.toString())) {
                        writeGameListCache(response.toString());
                        PersistenceData.getInstance().updateRequstGameListTime();
                    }
                    if(callback != null){
                        callback.onResponse(response);
                    }
                }

                @Override
                public void onError(Exception e) {
                    // On a network failure the caller's callback is not invoked. The cached list
                    // is still reparsed so DataManager gets lists, and the message goes to
                    // sendRequstErrInfo.
                    String readContent = readGameListCache();
                    if(!TextUtils.isEmpty(readContent)){
                        cacheGameList(readContent);
                    }
                    sendRequstErrInfo("/erge_api.php?act=get_all_yy_game_data",e.getMessage());
                }
            });
        }else {
            String readContent = readGameListCache();
            if(!TextUtils.isEmpty(readContent)){
                cacheGameList(readContent);
            }
            if(callback != null){
                callback.onResponse(readContent);
            }
        }
    }

    /**
     * Only a response with errcode 0 replaces the lists. Any missing key throws and is logged.
     * Both lists are published only after the whole loop, so a partly parsed response never
     * replaces the previous lists. Returns true when the lists were replaced.
     */
    private boolean cacheGameList(String response){
        try{
            List<Map<String, String>> navigateList = new ArrayList<>();
            org.json.JSONObject resObject = new org.json.JSONObject(response);
            if (resObject.getInt("errcode") == 0) {
                String cdn_domain = resObject.getJSONObject("data").getString("cdn_domain");
                JSONArray jsonArray = resObject.getJSONObject("data").getJSONArray("game_list");
                for(int i=0; i<jsonArray.length(); i++){
                    org.json.JSONObject game = jsonArray.getJSONObject(i);
                    Map<String, String> map = new HashMap<>();
                    String game_name = game.getString("game_name");
                    String version = game.getString("version");
                    String game_category = game.getString("game_category");
                    // Worked example: cdn_domain "cdn/", game_name "abc" and version "3" give
                    // "cdn/erge/abc/3/3.zip". No separator is added after cdn_domain, so it must
                    // already end with one.
                    String downUrl = String.format("%serge/%s/%s/%s.zip", cdn_domain, game_name,version,version);
                    map.put("id", game_name);
                    map.put("name", game.getString("real_name"));
                    map.put("name_zh", game.getString("real_name_zh"));
                    map.put("imgurl", game.getString("pic_url"));
                    map.put("downUrl", downUrl);
                    map.put("version", version);
                    // Only the first nonempty category is kept, so "type" holds one value per
                    // game.
                    map.put("type",getType(game_category));

                    navigateList.add(map);
                }

                // The persisted copy is a bare JSON array of the maps, while DataManager receives
                // the live list object.
                PersistenceData.getInstance().setNavigateList(JSON.toJSONString(navigateList));
                DataManager.getInstance().setNavigateList(navigateList);
                return true;
            }
        }catch (Exception e){
            Log.e("HttpUtils.allYYGamedata", "ERROR : ", e);
        }
        return false;
    }

    /**
     * Returns the first nonempty comma-separated token. For example ",3,5" gives "3", while "" or
     * ",," has no nonempty token and gives "0".
     */
    static String getType(String type_str){
        String[] types = type_str.split(",");
        for (String type : types) {
            if(!TextUtils.isEmpty(type)){
                return type;
            }
        }
        return "0";
    }

    @Override
    public void onPause(GameUtil game) {
        if(game == null){
            return;
        }
        // The same second value feeds the onhide message, the posted payload and PersistenceData's
        // duration total, so all three agree.
        int second = getStayorleaveSecond();
        String msg = getOnShowHideData("onhide", second, game);
        try {
            org.json.JSONObject ack = new org.json.JSONObject(msg);
            // optLong yields 0 when the field is absent. The value is already in seconds.
            long stayorleave_second = ack.optLong("stayorleave_second");
            String app_id = game.getAppId();
            CountGameTime.getInstance().AddGameTime(app_id,stayorleave_second);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // H5 games and games post a payload built by getOnShowHideGameData. Every other entry
        // posts the onhide message itself.
        if(game.isH5Game() || game.isGame()){
            post("/api.php?act=add_userkey_log", getOnShowHideGameData("onhide", game, second), null);
        }else {
            post("/api.php?act=add_userkey_log", msg, null);
        }


        PersistenceData.getInstance().statisticalsDuration(second);
    }

    @Override
    public void sendRequstErrInfo(String path, String msg) {
    }

    @Override
    public void sendCollectInfo(String yyGameName) {
        Map<String, Object> param = new HashMap<>();

        param.put("app_id",SDKConfig.APP_ID);
        param.put("version",SDKConfig.APP_VERSION);
        param.put("userid",UUtils._openid);
        param.put("type",5);
        param.put("yy_game_name",yyGameName);

        post("/erge_api.php?act=add_log", JSON.toJSONString(param), null);
    }

    @Override
    public void updateUserInfo(String device_token) {

        // Sends the device token keyed by the temporary open id. The answer is only logged, and
        // errors are dropped.
        JSONObject param = new JSONObject();
        param.put("app_id", SDKConfig.APP_ID);
        param.put("type", 1);
        param.put("userid", UUtils.getAndroidTempOpenId(MyApplication.getContext()));
        param.put("device_token", device_token);

        post("/erge_api.php?act=update_user_info", param.toJSONString(), new HttpResponseCall() {
            @Override
            public void onResponse(Object response) {
                Log.d(TAG, "act=update_user_info onResponse: " + response);
            }

            @Override
            public void onError(Exception e) {

            }
        });
    }

    @Override
    public void rechrgeInfo(final HttpResponseCall call){
        // mydata_version is sent along, presumably so the server can tailor the shop data to the
        // client's data version. The caller's call must be non-null because it is used without a
        // check.
        JSONObject param = new JSONObject();
        param.put("app_id", SDKConfig.APP_ID);
        param.put("type", 1);
        param.put("version",SDKConfig.APP_VERSION);
        param.put("userid", UUtils.getAndroidTempOpenId(MyApplication.getContext()));
        param.put("mydata_version", DataManager.getInstance().mydateVerision);
        post("/erge_api.php?act=get_shop_info", param.toJSONString(), new HttpResponseCall() {
            @Override
            public void onResponse(Object response) {
                Log.d(TAG, "act=update_user_info onResponse: " + response);
                JSONObject ackData = JSONObject.parseObject(response.toString());
                int errorCode = ackData.getIntValue("errcode");
                // On errcode 0 the recharge list and currency symbol are stored in DataManager
                // before the caller is told. The caller receives the raw response in every case,
                // and null after a network error.
                if(errorCode == 0) {
                    com.alibaba.fastjson.JSONArray recharges = ackData.getJSONObject("data").getJSONArray("recharge");
                    DataManager.getInstance().saveRechargeData(recharges);
                    DataManager.getInstance().symbol = ackData.getJSONObject("data").getString("symbol");
                }
                call.onResponse(response);
            }

            @Override
            public void onError(Exception e) {
                call.onResponse(null);
            }
        });
    }

    /**
     * type 1
     */
    @Override
    public void payLogic_other_google(String product_id, CompletionHandler<String> resultCall, Activity activity){
        // Runs three chained steps. addOrder returns an order_id, the store purchase runs through
        // ReflectionCallUtil.onGooglePay, and then the order_id and token go to googlepay
        // get_result. app_id and version are fixed literals here rather than SDKConfig values.
        JSONObject data = new JSONObject();
        data.put("app_type", 1);
        data.put("product_id", product_id);
        data.put("userid", UUtils.getAndroidTempOpenId(MyApplication.getContext()));
        data.put("mydata_version", DataManager.getInstance().mydateVerision);

        data.put("app_id", "749");
        data.put("type", 1);
        data.put("version", "1.0.5");

        post("/api.php?act=addOrder", data.toJSONString(), new HttpResponseCall() {
            @Override
            public void onResponse(Object response) {
                JSONObject ack = JSON.parseObject(response.toString());
                int errcode = ack.getIntValue("errcode");
                // Only errcode 0 continues to the purchase. order_id is captured by the inner
                // callbacks for the confirm step.
                if(errcode == 0){
                    String order_id = ack.getString("order_id");
                    // The purchase call is posted to the activity's UI thread rather than run
                    // inside the HTTP callback.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ReflectionCallUtil.onGooglePay(activity, product_id, new CompletionHandler<String>() {
                                @Override
                                public void complete(String retValue) {
                                    JSONObject googleAck = JSON.parseObject(retValue);
                                    int errCode = googleAck.getIntValue("errcode");
                                    // errcode 0 means the purchase produced a token to confirm,
                                    // and -1 is reported as a cancel.
                                    if(errCode == 0){
                                        String token = googleAck.getString("token");

                                        JSONObject sendData = new JSONObject();
                                        sendData.put("order_id", order_id);
                                        sendData.put("token", token);
                                        sendData.put("app_id", "749");
                                        sendData.put("version", "1.0.5");

                                        post("/googlepay.php?act=get_result", sendData.toJSONString(), new HttpResponseCall() {
                                            @Override
                                            public void onResponse(Object response) {
                                                JSONObject ret = JSON.parseObject(response.toString());
                                                if(ret.getIntValue("errcode") == 0){
                                                    // Status 0 means the order exists but is unpaid.
                                                    // Status 1 means paid, and the new vip_endtime is
                                                    // written into the in-memory login data, so later
                                                    // reads see it without logging in again.
                                                    if(ret.getIntValue("status") == 0){
                                                        resultCall.complete("order success, but pay fail!");
                                                    }else if(ret.getIntValue("status") == 1){
                                                        DataManager.getInstance().updateVipEndTime(ret.getLong("vip_endtime"));
                                                        resultCall.complete("pay success!");
                                                    }
                                                }else {
                                                    resultCall.complete("pay fail："+ret.getString("errmsg"));
                                                }
                                            }

                                            @Override
                                            public void onError(Exception e) {
                                                resultCall.complete("network errr!");
                                            }
                                        });
                                    }else if (errCode == -1){
                                        resultCall.complete("cancel pay!");
                                    }
                                }

                                @Override
                                public void complete() {

                                }

                                @Override
                                public void setProgressData(String value) {

                                }
                            });
                            resultCall.complete();
                        }
                    });
                }
            }

            @Override
            public void onError(Exception e) {
                resultCall.complete("network errr!");
            }
        });

    }
}
