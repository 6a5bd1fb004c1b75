/*
 * Base Android Activity that connects game screens to the SDK bridge interface and to network
 * state notifications, and manages a timed task, a delayed close of the title layer, permission
 * requests and banner ads. onCreate registers the network receiver and onDestroy unregisters it,
 * while the observer is added in onResume and removed in onPause, so the cached connection flag
 * changes only while the activity is in the foreground. A callback supplied through
 * setRequestPermissionsCallback is completed once by initSdks, whether that runs directly or after
 * the system permission dialog. Behaviour specific to AppActivity and StartGameActivity is chosen
 * by instanceof checks, and most SDK interface methods are empty here.
 */
package com.example.littleGame;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.example.littleGame.game.GameUtil;
import com.example.littleGame.model.PayInfo;
import com.example.littleGame.model.PersistenceData;
import com.example.littleGame.net.NetStateChangeObserver;
import com.example.littleGame.net.NetStateChangeReceiver;
import com.example.littleGame.net.NetworkType;
import com.example.littleGame.net.NetworkUtil;
import com.example.littleGame.operation.TimedTask;
import com.example.littleGame.service.SDKInterface;
import com.example.littleGame.ui.OptionsDialog;
import com.example.littleGame.ui.PermissionDialog;
import com.example.littleGame.ui.ShowDialog;
import com.example.littleGame.utils.HttpUtils;
import com.example.littleGame.utils.UUtils;
import com.iceworld.iceworld.R;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.ad.AdSdkInterfaceManager;
import org.cocos2dx.javascript.pay.PayActivity;
import org.cocos2dx.javascript.service.SDKConfig;
import org.cocos2dx.javascript.utils.AnalyticsHaiwi;
import org.cocos2dx.javascript.utils.DeviceInfoCollect;
import org.cocos2dx.javascript.utils.ReflectionCallUtil;

import wendu.dsbridge.CompletionHandler;
import wendu.dsbridge.DWebView;

public class BaseActivity extends Activity implements SDKInterface , NetStateChangeObserver {
    /**
     * Last scale animation started by setClickAction; every button passed there shares it, so a
     * touch on one button cancels the animation still running on another.
     */
    private Animation animation;
    private static final int REQUEST_PERMISSIONS_CODE = 100;
    private List<String> mNeedRequestPMSList = new ArrayList<>();
    /**
     * Pending bridge callback; initSdks completes it with "true" and then clears it, so it fires
     * at most once per setRequestPermissionsCallback.
     */
    private CompletionHandler<String> permissionsCallback;
    /**
     * Time in ms of the last back press that showed the quit toast; starting at 0 makes the first
     * press always show it.
     */
    private long exitTime = 0;
    private Handler delayedHandler;
    private Runnable delayedRunnable;
    /**
     * Read by the webview overload of initGameUtil and by the collect options; empty until a
     * subclass or caller assigns it.
     */
    public String appId = "";
    public String userId = "";
    private TimedTask mTimedTask;
    public GameUtil mGameUtil;
    private String nativeAdId = "";

    /**
     * Builds GameUtil from the current appId field, so appId must be set first or GameUtil
     * receives an empty string.
     */
    public void initGameUtil(DWebView webview) {
        mGameUtil = new GameUtil(appId, webview, this);
    }

    /**
     * Passes the parameter straight to GameUtil; the appId field is not updated, so the collect
     * options in initUI still read the field.
     */
    public void  initGameUtil(String appId) {
        mGameUtil =new GameUtil(appId,this);
    }
    public GameUtil getGameUtil(){
        return mGameUtil;
    }


    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Completes a permission callback only if one is already registered at this point;
        // otherwise this call does nothing.
        initSdks();
        NetStateChangeReceiver.registerReceiver(this);
    }

    public void openTimedTask(){
        // Stores whatever run() returns; initTimedTask, the lifecycle forwarding and the ad task
        // cancels all act on this reference.
        mTimedTask = new TimedTask(this).run();
    }

    public void initTimedTask(){
        // Requires openTimedTask to have run first; while mTimedTask is still null this throws
        // NullPointerException.
        mTimedTask.initDefaultTask();
    }

    public TimedTask getTimedTask(){
        return mTimedTask;
    }

    public void initUI() {
        // quit is used without a null check, so the layout must contain it; more is optional.
        final ImageView quit = findViewById(R.id.btn_game_panel_quit);
        final ImageView more = findViewById(R.id.btn_game_panel_more);

        quit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hides the button before closing so it cannot be tapped again; the cast requires
                // this activity to be an AppActivity, otherwise it throws ClassCastException.
                quit.setVisibility(View.INVISIBLE);
                ((AppActivity)BaseActivity.this).CloseGame(true);
            }
        });
        if (more!= null) {
            more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    OptionsDialog optionsDialog = new OptionsDialog(BaseActivity.this);
                    optionsDialog.setOpListener(new OptionsDialog.onOpListener() {
                        @Override
                        public boolean setCollect() {
                            // Toggles the collected state for the current appId and returns the
                            // boolean that PersistenceData gives back.
                            return PersistenceData.getInstance().CollectGameOrDisCollect(appId);
                        }

                        @Override
                        public boolean getCollect() {
                            return PersistenceData.getInstance().isGameCollect(appId);
                        }

                        @Override
                        public void onRestart() {
                            // Posts OnReset to the UI thread, where any subclass override of that
                            // empty hook runs.
                            runOnUiThread(() -> {
                                OnReset();
                            });
                        }
                    });
                    optionsDialog.show();
                }
            });
        // Touch scaling is attached to more only inside its null check.
        setClickAction(more);
        }
        setClickAction(quit);
    }


public void delayedCloseTitleLayer(){
        // new Handler() binds to the calling thread's Looper, so this must be called from a thread
        // that has one, such as the main thread.
        delayedHandler=new Handler();
        // After 10000 ms the runnable posts closeTitleLayer to the UI thread. A second call
        // replaces both fields, so closeDelayedTimer can then remove only the newest post.
        delayedRunnable=new Runnable() {
            @Override
            public void run() {
                BaseActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        closeTitleLayer();
                    }
                });
            }
        };
        // 10 second
        delayedHandler.postDelayed(delayedRunnable,10000);
}

public void closeDelayedTimer(){
    // Once the fields are nulled, later calls skip the body and do nothing.
    if(delayedHandler!=null){
        delayedHandler.removeCallbacks(delayedRunnable);
        delayedHandler=null;
        delayedRunnable=null;
    }
}
    public void closeTitleLayer() {
        // Any exception, including a NullPointerException when the layout is missing, is caught
        // and ignored.
        try {
            final View layout= findViewById(R.id.collectRelativeLayout);
            // Cancels the pending timer first, so a manual close and the 10 s post do not both
            // run.
            closeDelayedTimer();
            // Nothing is animated when the layout is already hidden or gone; the empty listener
            // leaves visibility unchanged when the animation ends.
            if (layout.getVisibility() == View.VISIBLE) {
                Animation animation = AnimationUtils.loadAnimation(BaseActivity.this, R.anim.scale_out);
                animation.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {

                    }
                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                    @Override
                    public void onAnimationEnd(Animation animation) {

                    }
                });
                layout.clearAnimation();
                layout.setAnimation(animation);

            }
        } catch (Exception ex) {

        }
    }



    private void permissionTipsDialog(){
        PermissionDialog dialog = new PermissionDialog(this);
        // The message asks the user to enable the create-shortcut permission if creating the
        // shortcut did not succeed.
        dialog.setMessage("我们尝试为您创建快捷方式，如果未能成功请为我们打开“创建快捷方式权限”！");
        dialog.setYesOnClickListener("确定", new PermissionDialog.onYesOnClickListener() {
            @Override
            public void onYesClick() {
                dialog.dismiss();
                // Records that the permission page is being opened, just before leaving for it.
                GameUtil.setrequstShortCutPermissionFlag(true);
                UUtils.OpenPermissionPage(BaseActivity.this);
            }
        });
        dialog.setNoOnClickListener("取消", new PermissionDialog.onNoClickListener() {
            @Override
            public void onNoClick() {
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    public void setIcon(final ImageView collectIcon,String path)
    {
        try {
            // The file is opened on the calling thread; if opening fails, the exception is printed
            // and the icon is left as it was.
            final InputStream stream = new FileInputStream(path);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Decoding and closing both happen on the UI thread after the post, so the
                    // stream stays open until then.
                    collectIcon.setImageBitmap(BitmapFactory.decodeStream(stream));
                    try {
                        stream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    collectIcon.setVisibility(View.VISIBLE);
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void clearAnimation() {
        if(animation!=null) {
            animation.cancel();
        animation = null;}
    }

    public void setClickAction(final View btn) {
        btn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(final View v, MotionEvent event) {
                // ACTION_DOWN shrinks the view with scale_down and ACTION_UP restores it with
                // scale_up; each first cancels the previous shared animation.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    clearAnimation();
                    animation = AnimationUtils.loadAnimation(v.getContext(), R.anim.scale_down);
                    v.startAnimation(animation);
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    clearAnimation();
                    animation = AnimationUtils.loadAnimation(v.getContext(), R.anim.scale_up);
                    v.startAnimation(animation);
                }
                if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                }
                // Returning false leaves the event unconsumed, so the view's click listener still
                // fires.
                return false;
            }
        });

    }

    private void createDialog(String msg, ShowDialog.OnBottomClickListener onBottomClickListener) {
        new ShowDialog().show(this, msg, onBottomClickListener);
    }

    @Override
    public void alipay(String str, CompletionHandler<String> completionHandler) {
        // The started thread has an empty body, and completionHandler is not invoked here.
        new Thread(new Runnable() {
            @Override
            public void run() {
            }
        }).start();
    }
public void openCommonMall()
{
    startActivity(new Intent(this, PayActivity.class));
}


    public void initTitleLayer(){}
    public void initSdks(){
        // Completes the pending callback with "true" and clears it; with no callback set, the
        // method does nothing.
        if(this.permissionsCallback!=null){
            this.permissionsCallback.complete("true");
            this.permissionsCallback=null;
        }
    }


    public void setRequestPermissionsCallback(CompletionHandler<String> completionHandler){
       this.permissionsCallback=completionHandler;
    }


    public void checkAndRequestPermissions(){
        // The list is rebuilt on each call, so permissions granted since the last check are not
        // requested again.
        mNeedRequestPMSList.clear();
        List<String> permissionList = new ArrayList<>();
        permissionList.add(Manifest.permission.READ_PHONE_STATE);
        permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        for (String permission : permissionList) {
            if (ActivityCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                mNeedRequestPMSList.add(permission);
            }
        }
        // With both permissions granted, initSdks runs at once; otherwise the answer arrives in
        // onRequestPermissionsResult. Example: phone state granted and storage denied gives a
        // one-element request array.
        if (mNeedRequestPMSList.size() == 0) {
            initSdks();
        } else {
            String[] permissions = new String[mNeedRequestPMSList.size()];
            mNeedRequestPMSList.toArray(permissions);
            ActivityCompat.requestPermissions(this, permissions, REQUEST_PERMISSIONS_CODE);
        }
    }

    /** 请求权限结果, 对应onRequestPermissionsResult()方法
     * */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_PERMISSIONS_CODE) {
            Log.e("PERMISSIONS", "permissions: " + permissions.toString());
            Log.e("PERMISSIONS", "grantResults: " + grantResults.toString());
            // Records the request time and calls initSdks whatever grantResults holds, so the
            // callback receives "true" even after a denial.
            PersistenceData.getInstance().saveRequestPermissionsTime();
            initSdks();
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarded for every request code, not only REQUEST_PERMISSIONS_CODE.
        DeviceInfoCollect.onRequestPermissionsResult(requestCode,permissions,grantResults);
    }

    protected void onResume() {
        super.onResume();
        // mGameUtil is null here if initGameUtil has not been called; HttpUtils receives it as it
        // is.
        HttpUtils.onResume(mGameUtil);
        ReflectionCallUtil.stepSdkContext(this);
        AdSdkInterfaceManager.getInstance().onResume(this);
        if(mTimedTask!=null){ mTimedTask.onResume(); }
        // Pairs with unRegisterObserver in onPause, so network callbacks arrive only while the
        // activity is resumed.
        NetStateChangeReceiver.registerObserver(this);
    }

    protected void onPause() {
        super.onPause();
        if(mTimedTask!=null){ mTimedTask.onPause(); }
        // Skipped while finishing, so HTTP and ads are not paused for an activity that is closing;
        // the timed task and the observer are still paused.
        if (!isFinishing()) {
            HttpUtils.onPause(mGameUtil);
            AdSdkInterfaceManager.getInstance().onPause(this);
        }
        NetStateChangeReceiver.unRegisterObserver(this);
    }

    protected void onDestroy() {
        super.onDestroy();
        clearAnimation();
        destroyAds();
        // Destroys and drops the timed task so later lifecycle and ad calls skip it through their
        // null checks.
        if(mTimedTask!=null){ mTimedTask.destroy(); mTimedTask=null; }
        NetStateChangeReceiver.unRegisterReceiver(this);
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 21284 returns with no action; 20481 calls initTitleLayer, which is empty
        // here unless a subclass overrides it.
        if (requestCode == 21284) {
            return;
        }
        if(requestCode==20481){
            initTitleLayer();
        }
    }


    protected void OnReset(){

    }

    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    public void onBackPressed() {
        // super is not called, so back never finishes the activity here; it only shows the quit
        // toast, at most once per 2000 ms. Example: a press at t shows it and sets exitTime to t;
        // a press at t+1000 gives 1000, which is not above 2000, and does nothing.
        if (System.currentTimeMillis() - exitTime > 2000) {
            if (!this.isFinishing()) {
                Toast.makeText(this.getApplicationContext(), this.getResources().getString(R.string.quit), Toast.LENGTH_SHORT).show();
            }
            exitTime = System.currentTimeMillis();
        }
    }

    /**
     * The SDK interface methods below are empty: the handlers passed in are not completed here, so
     * callers waiting on them receive nothing unless a subclass overrides them.
     */
    @Override
    public void backToGameActivity() {

    }

    @Override
    public void checkMissOrders(CompletionHandler<String> completionHandler) {

    }

    public void getThirdAuth(int oneLogId, CompletionHandler<String> handler) {

    }

    @Override
    public void huaweiAutoLogin(CompletionHandler<String> completionHandler) {

    }

    @Override
    public void huaweiLogin(CompletionHandler<String> completionHandler) {

    }

    @Override
    public void huaweiLogout(CompletionHandler<String> completionHandler) {

    }

    @Override
    public void huaweiPay(String param, String param2, CompletionHandler<String> completionHandler) {

    }

    public void initAd(){}

    @Override
    public void logout(CompletionHandler<String> completionHandler) {

    }

    @Override
    public void miAutoLogin(CompletionHandler<String> completionHandler) {

    }

    @Override
    public void miLogin(CompletionHandler<String> completionHandler) {

    }

    @Override
    public void notifyOrderOver(String orderId, CompletionHandler<String> completionHandler) {

    }

    @Override
    public void oneClickLogin(CompletionHandler<String> completionHandler) {

    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    public void pauseWebview(){}
    public void resumeWebview(){};

    public void showBannerAd(int index) {
        if(mTimedTask!=null){
            // Cancels the banner timer task even when ads turn out to be disabled below.
            mTimedTask.cancelTask("BannerAdTask");
        }
        // Requires mGameUtil to be set; VIP users, or a layout without bannerLayout, get no
        // banner.
        if(!mGameUtil.isOpenBIAds()){ return; }
        LinearLayout linearLayout = findViewById(R.id.bannerLayout);
        if(!mGameUtil.getIsVip()&&linearLayout!=null) {
            AdSdkInterfaceManager.getInstance().showBannerAds(this, linearLayout, new View.OnClickListener() {
                @Override
                public void onClick(View view) { }
            } , index);
        }
    }


public void closeNativeTask(){
    if(mTimedTask!=null){
        mTimedTask.cancelTask("NativeAdTask");
    }
}
    private void destroyAds(){
    }

    public void openShareBoard(String shareTitle, String content, String shareUrl, CompletionHandler<Boolean> handler) {

    }

    @Override
    public void wechatAppPay(String payString, CompletionHandler<String> handler) {

    }

    @Override
    public void wechatPay(PayInfo payInfo, CompletionHandler<String> handler) {

    }

    @Override
    public void xiaomiPay(String str, CompletionHandler<String> completionHandler) {

    }

    public void saveNativeAdId(String name){
        nativeAdId=name;
    }

    public String getSceneName(){
        // StartGameActivity gets a fixed scene name; any other activity needs mGameUtil set in
        // order to return its app id.
        if(this instanceof StartGameActivity){ return "main-erge"; }
        return getGameUtil().getAppId();
    }

    /**
     * -1 means not yet checked, 0 disconnected, 1 connected.
     */
    int netConnected=-1;
    public boolean isNetConnected(){
        // The system is queried only on the first call; after that the value comes from the
        // observer callbacks, which arrive only between onResume and onPause.
        if(netConnected==-1){
            if(NetworkUtil.getNetworkType(this)==NetworkType.NETWORK_NO){
                netConnected=0;
            }else{
                netConnected=1;
            }
        }

        return netConnected==1;
    }

    @Override
    public void onNetDisconnected() {
        netConnected=0;
        // Analytics records true for an AppActivity whose current game id equals
        // SDKConfig.YYWL_APP_ID and for StartGameActivity, and false for any other activity.
        if(this instanceof AppActivity){
            AppActivity appActivity=(AppActivity)this;
            AnalyticsHaiwi.getInstance().saveNetStatus(SDKConfig.YYWL_APP_ID.equals(appActivity.m_cur_gameid));
        }else if(this instanceof StartGameActivity){
            AnalyticsHaiwi.getInstance().saveNetStatus(true);
        }else{
            AnalyticsHaiwi.getInstance().saveNetStatus(false);
        }
    }

    @Override
    public void onNetConnected(NetworkType networkType) {
        // Every network type reported here counts as connected.
        netConnected=1;
    }
}
