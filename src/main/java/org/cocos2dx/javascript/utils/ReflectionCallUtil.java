/*
 * Calls optional library classes by name through reflection, so the app can run whether or not
 * those classes are on the classpath. Each wrapper passes its target into call, which looks up a
 * public method by exact parameter types and invokes it on a new instance. Failures are logged and
 * swallowed, and no wrapper uses the returned value.
 */
package org.cocos2dx.javascript.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.lang.reflect.Method;
import java.util.ArrayList;

import org.cocos2dx.javascript.service.SDKConfig;

import wendu.dsbridge.CompletionHandler;

public class ReflectionCallUtil {
    public static Object call(String className,String funName,Class<?> paramsTypes[],Object ... args)
    {
        try{
            Class<?> clazz = Class.forName(className);
            // getMethod needs the exact declared types, so primitive parameters must be given as
            // boolean.class or int.class, as the wrappers do.
            Method method  = clazz.getMethod(funName,paramsTypes);
            // A new instance is built with the no-argument constructor on every call, so instance
            // state is not carried between calls; a class without that constructor fails and
            // yields null.
            return  method.invoke(clazz.newInstance(),args);
        }catch(Exception e){
            // Lookup, construction and invocation errors all end here with a log line and null,
            // including an exception thrown inside the target method.
            Log.d("ReflectionCall", "ERR: className :"+className+" m:"+funName);
            return  null;
        }
    }

    @Deprecated
    public static  void stepSdkContext(Activity ctx)
    {
        //com.calsanex.libs.ads.BannerAdBuider
        call("com.calsanex.libs.ads.BannerAdBuider","stepContext",new Class[]{Activity.class},ctx);
    }

    @Deprecated
    public static void  setATDebug(boolean debug)
    {
        ReflectionCallUtil.call("com.calsanex.libs.ads.AdsHelper","setToastDebug",new Class[]{boolean.class},debug);
    }

    @Deprecated
    public static  void initGameanalyticsSdk( Activity context ){
        call("com.calsanex.libs.gameanalytics.YYWLGameanalytics","initSdk",new Class[]{Activity.class,String.class,String.class},context,SDKConfig.GAMEANALYTICS_KEY,SDKConfig.GAMEANALYTICS_SECRET);
    }

    public static void initGooglePay(Activity context){
        call("com.calsanex.libs.global_pay.Helper","init",new Class[]{Activity.class},context);
    }

    public static  void onGooglePay(Activity context, String skuId, CompletionHandler<String> handler){
        call("com.calsanex.libs.global_pay.Helper","pay",new Class[]{Activity.class,String.class,CompletionHandler.class},context ,skuId,handler);
    }

    public static void getGoogleGoodsInfo(ArrayList<String> goodIds,CompletionHandler<String> handler){
        call("com.calsanex.libs.global_pay.Helper","getGoodsInfo",new Class[]{ArrayList.class,CompletionHandler.class},goodIds,handler);
    }

    public static void googleInit(Activity activity, String ghapi){
        call("com.calsanex.libs.global_pay.Helper","googleInit",new Class[]{Activity.class,String.class},activity,ghapi);
    }

    public static void googleSigin(Activity activity,  CompletionHandler<String> handler) {
        call("com.calsanex.libs.global_pay.Helper","googleSigin",new Class[]{Activity.class,CompletionHandler.class},activity,handler);
    }

    public static void googleOnActivityResult( int requestCode,  int resultCode,  Intent data){
        call("com.calsanex.libs.global_pay.Helper","googleOnActivityResult",new Class[]{int.class, int.class, Intent.class},requestCode,resultCode ,data);
    }

    public static void googleOnStart(){
        // An empty type array matches only a method that takes no arguments.
        call("com.calsanex.libs.global_pay.Helper","googleOnStart",new Class[]{});
    }

    public static void fbTest(Context context)
    {
        call("com.calsanex.libs.fbscheme.InitHelper","test",new Class[]{Context.class},context);

    }


}
