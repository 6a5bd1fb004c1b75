/*
 * Implements the game's server calls on top of HttpBase.get. Each request starts from a shared set
 * of app, user and version fields plus two random 20-character strings, then adds an "act" code
 * and its own fields. The JSON is run through AESUtil.EncryptAndAddFlag and sent as the whole
 * query string. Responses arrive already passed through AESUtil.Decrypt and are parsed with
 * fastjson, and login, recharge and VIP data are written into the DataManager singleton before the
 * caller's callback runs. A purchase chains three steps: the server creates an order, Google
 * purchase is launched through ReflectionCallUtil, and the server then confirms the purchase
 * token.
 */
package com.example.littleGame.http;

import android.app.Activity;
import android.os.Build;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.example.littleGame.MyApplication;
import com.example.littleGame.game.GameUtil;
import com.example.littleGame.model.DataManager;
import com.example.littleGame.model.PersistenceData;
import com.example.littleGame.utils.AESUtil;
import com.example.littleGame.utils.HttpResponseCall;
import com.example.littleGame.utils.UUtils;

import org.cocos2dx.javascript.service.SDKConfig;
import org.cocos2dx.javascript.utils.ReflectionCallUtil;

import wendu.dsbridge.CompletionHandler;

public class FakerHttp extends HttpBase{

    /**
     * Sent as app_type, and it is the same code 1 that HttpBase.getOnShowHideData uses for
     * Android.
     */
    private final static int ANDROID_TYPE=1;

    /**
     * Builds a fresh object on every call, so callers can add fields freely. "a" and "z" get new
     * random values each time, so the encoded query changes from one request to the next even when
     * the other fields are equal.
     */
    private JSONObject getPublicArgs()
    {
        JSONObject object=new JSONObject();
        object.put("app_id",SDKConfig.APP_ID);
        object.put("app_type",ANDROID_TYPE);
        object.put("userid", UUtils.getAndroidTempOpenId(MyApplication.getContext()));
        object.put("version",SDKConfig.APP_VERSION);
        object.put("a",getRandomString(20));
        object.put("z",getRandomString(20));
        return  object;
    }

    @Override
    public void androidLogin(final HttpResponseCall call) {

        // Adds device details from android.os.Build and the MAC address to the shared fields,
        // under act "login".
        JSONObject all=getPublicArgs();

        all.put("sdkver", Build.VERSION.SDK);
        all.put("osver", Build.VERSION.RELEASE);
        all.put("model", Build.MODEL);
        all.put("brand", Build.BRAND);
        all.put("mac",UUtils.getMacAddress());
        all.put("act","login");
        String incodestr=AESUtil.EncryptAndAddFlag(all.toJSONString());
        Log.e(TAG, "androidLogin: " +incodestr);
        get("?"+incodestr, new HttpResponseCall() {
            @Override
            public void onResponse(Object data) {
                Log.d("LIU", "onResponse: " + data);
                // The login data is stored in DataManager before the caller's callback and the
                // queued login callbacks run.
                DataManager.getInstance().setLoginData(data);
                if (null != call) {
                    call.onResponse(data);
                }
                // Releases every callback queued by registerLoginCallback while login was pending.
                // On failure they receive null instead of data.
                dispatchedRegisterCallback("android_login", data);
            }

            @Override
            public void onError(Exception e) {
                if (null != call) {
                    call.onError(e);
                }
                dispatchedRegisterCallback("android_login", null);
            }
        });
    }

    @Override
    public void rechrgeInfo(final HttpResponseCall call) {
        JSONObject all=getPublicArgs();
        all.put("userid",UUtils.getAndroidTempOpenId(MyApplication.getContext()));
        all.put("mydata_version", DataManager.getInstance().mydateVerision);
        all.put("act", "ergsi");
        String incodestr=AESUtil.EncryptAndAddFlag(all.toJSONString());
        get("?"+incodestr, new HttpResponseCall() {
            @Override
            public void onResponse(Object data) {

                // The decrypted response must parse as JSON. When it has a "data" object, its
                // "recharge" array and "symbol" string are stored. In either case the raw response
                // is passed on to the caller.
                JSONObject jsonObj = JSON.parseObject(data.toString());
                if (jsonObj.containsKey("data")){
                    JSONArray data_array = jsonObj.getJSONObject("data").getJSONArray("recharge");
                    DataManager.getInstance().saveRechargeData(data_array);
                    DataManager.getInstance().symbol=jsonObj.getJSONObject("data").getString("symbol");
                }
                if (null != call) {
                    call.onResponse(data);
                }
            }

            @Override
            public void onError(Exception e) {
                if (null != call) {
                    call.onError(e);
                }
            }
        });
    }

    @Override
    public void onPause(GameUtil gameUtil) {

        // Without a game nothing is reported, and the stay timer is not advanced either.
        if (gameUtil == null) {
            return;
        }

        // Seconds since the previous getStayorleaveSecond call, normally the one made in onResume.
        // For example, a resume at 10,000 ms and a pause at 75,500 ms gives 65.
        int stayorleaveSecond = getStayorleaveSecond();

        JSONObject all=getPublicArgs();
        all.put("stayorleave_second",stayorleaveSecond);
        all.put("sub_game_name",gameUtil.getAppId());
        all.put("act","onhide");
        String incodestr=AESUtil.EncryptAndAddFlag(all.toJSONString());

        // The "onhide" report is sent with no callback, which get accepts.
        if(gameUtil.isH5Game()||gameUtil.isGame())
        {
            get("?"+incodestr, null);
        }
        else {
            get("?"+incodestr, null);
        }

        // The same duration is also handed to PersistenceData after the report has been started.
        PersistenceData.getInstance().statisticalsDuration(stayorleaveSecond);
    }

    @Override
    public void updateUserInfo(String str_registration_token) {
        // Sends the registration token under act "uui" without reading any reply.
        JSONObject all=getPublicArgs();
        all.put("registration_token",str_registration_token);
        all.put("act","uui");
        String incodestr=AESUtil.EncryptAndAddFlag(all.toJSONString());
        get("?"+incodestr, null);

    }



    @Override
    public void payLogic_other_google(final String product_id, final CompletionHandler<String> call, final Activity activity) {
        // Step one asks the server to create an order for product_id under act "aao". A response
        // without "order_id" ends the flow with "make the order error!".
        JSONObject all=getPublicArgs();
        all.put("product_id",product_id);
        all.put("mydata_version", DataManager.getInstance().mydateVerision);
        all.put("act", "aao");
        String incodestr=AESUtil.EncryptAndAddFlag(all.toJSONString());
        get("?"+incodestr, new HttpResponseCall() {
            @Override
            public void onResponse(Object data) {
                JSONObject jsonObj = JSON.parseObject(data.toString());
                if (jsonObj.containsKey("order_id")) {

                    final String order_id=jsonObj.getString("order_id");
                    // Step two launches the Google purchase. Its completion receives a JSON string
                    // whose "errcode" 0 carries a token, and -1 is reported to the caller as
                    // "cancel pay!".
                    ReflectionCallUtil.onGooglePay(activity, product_id, new CompletionHandler<String>() {
                        @Override
                        public void complete(String data) {

                            JSONObject jsonObject_sdk = JSON.parseObject(data);
                            int err_code=jsonObject_sdk.getIntValue("errcode");
                            if(err_code==0)
                            {
                                String token = jsonObject_sdk.getString("token");
                                // Step three sends the purchase token with the order id under act
                                // "ggpr". Only a reply holding both "vip_endtime" and "status"
                                // counts as success and updates the VIP end time; otherwise the
                                // server's "errmsg" is appended to "pay fail：".
                                JSONObject all1 = getPublicArgs();
                                all1.put("order_id", order_id);
                                all1.put("token", token);
                                all1.put("act", "ggpr");
                                String incodestr = AESUtil.EncryptAndAddFlag(all1.toJSONString());
                                get("?"+incodestr, new HttpResponseCall() {
                                    @Override
                                    public void onResponse(Object data) {
                                        JSONObject jsonObject_server = JSON.parseObject(data.toString());
                                        if (jsonObject_server.containsKey("vip_endtime")&&jsonObject_server.containsKey("status")) {
                                            DataManager.getInstance().updateVipEndTime(jsonObject_server.getLong("vip_endtime"));
                                            call.complete("pay success!");
                                        } else {
                                            String resultStr = "pay fail：" + jsonObject_server.getString("errmsg");
                                            call.complete(resultStr);
                                        }
                                    }

                                    @Override
                                    public void onError(Exception e) {
                                        call.complete("network errr!");
                                    }
                                });
                            }
                            else
                            {
                                if(err_code==-1)
                                {
                                    call.complete("cancel pay!");
                                }

                            }
                        }

                        @Override
                        public void setProgressData(String data) {

                        }

                        @Override
                        public void complete() {

                        }
                    });

                    // The no-argument complete is issued as soon as the purchase is launched,
                    // before any of the string results above arrive.
                    call.complete();
                }
                else {
                    call.complete("make the order error!");
                }
            }

            @Override
            public void onError(Exception e) {
                call.complete("network errr!");
            }
        });
    }

}
