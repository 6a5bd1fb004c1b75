/*
 * Shows a horizontal list of recharge items with the VIP end time, and starts a purchase when an
 * item's buy button is tapped. onCreate binds the views, hides the list and shows a loader, then
 * waits for the login callback before requesting recharge info. Success or error both lead to
 * initUI on the UI thread, which refreshes the VIP text and asks DataManager for the item list;
 * its arrival clears the loader and fills the list. The one dialog field is shared by createDialog
 * and clearDialog, and Google results and onStart are passed on to ReflectionCallUtil.
 */
package org.cocos2dx.javascript.pay;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.example.littleGame.model.DataManager;
import com.example.littleGame.utils.HttpResponseCall;
import com.example.littleGame.utils.HttpUtils;
import com.iceworld.iceworld.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.cocos2dx.javascript.utils.ReflectionCallUtil;

import wendu.dsbridge.CompletionHandler;

public class PayActivity extends Activity {
    /**
     * Null while no loader is shown; createDialog only shows one when this is null, so at most one
     * loader exists at a time.
     */
    ProgressDialog dialog;
    @BindView(R.id.mall_item_list) RecyclerView recyclerView;
    @BindView(R.id.vipendTime) TextView vipendTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mall_activity);
        ButterKnife.bind(this);

        // Runs before the list can appear, so it has been called before onBuyItemClick can start
        // any purchase.
        ReflectionCallUtil.initGooglePay(this);


        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        // Stays hidden unless initListView gets a non-empty list.
        recyclerView.setVisibility(View.GONE);
        createDialog();
        // Nothing loads before the login callback fires. A failed rechrgeInfo call still runs
        // initUI, so the list is built from whatever DataManager then holds.
        HttpUtils.registerLoginCallback(new HttpUtils.HttpUtilsDataCallBack() {
            @Override
            public void onData(Object o) {
                HttpUtils.rechrgeInfo(new HttpResponseCall() {
                    @Override
                    public void onResponse(Object o) {
                        // initUI touches views, so it is posted to the UI thread rather than run
                        // in the callback.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                initUI();
                            }
                        });
                    }

                    @Override
                    public void onError(Exception e) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                initUI();
                            }
                        });
                    }
                });
            }
        });

    }

    void updateVipText(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Nothing changes when no login data is held. vip_endtime is in seconds; 0 and -1
                // both mean no VIP and hide the text.
                JSONObject data = (JSONObject) DataManager.getInstance().getAndroidLoginData();
                if (data!= null){
                    long vip_endTime = data.getLong("vip_endtime");
                    if(vip_endTime ==0 || vip_endTime == -1){
                        vipendTime.setText("Not VIP");
                        vipendTime.setVisibility(View.GONE);
                    }else {

                        vipendTime.setVisibility(View.VISIBLE);
                        // Both sides are in seconds. For example, an end time of 1000 with the
                        // clock at 1500 seconds gives "Member expired".
                        if(vip_endTime < Math.floor(System.currentTimeMillis()/1000) ){
                            vipendTime.setText("Member expired");
                        }else {
                            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            Date curDate = new Date();
                            // Seconds are turned into milliseconds for Date, then formatted in the
                            // device's default time zone.
                            curDate.setTime(vip_endTime * 1000);
                            vipendTime.setText("VIP end time:" + formatter.format(curDate));
                        }
                    }
                }
            }
        });
    }

    void initUI(){
        updateVipText();
        DataManager.getInstance().generateRechargeData(new DataManager.GoogleRechargeDataListener() {
            @Override
            public void onData(List<RechargeData> rechargeData) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The loader is closed even when the list is empty, in which case the list
                        // simply stays hidden.
                        clearDialog();
                        initListView(rechargeData);
                    }
                });
            }
        });
    }

    void initListView(List<RechargeData> rechargeData){
        if(rechargeData != null && rechargeData.size() > 0){
            recyclerView.setVisibility(View.VISIBLE);
            PayItemAdaoter adapter = new PayItemAdaoter(rechargeData, this);
            adapter.setOnRecyclerItemClickListener(new PayItemAdaoter.OnRecyclerItemClickListener() {
                @Override
                public void onRecyclerItemClick(int position) {
                    // The position indexes the same list the adapter was built from.
                    RechargeData data = rechargeData.get(position);
                    onBuyItemClick(data);
                }
            });
            recyclerView.setAdapter(adapter);
        }
    }

    void onBuyItemClick(RechargeData data){
        // The loader stays up until one of the complete callbacks closes it.
        createDialog();
        HttpUtils.payLogic_other_google(data.getProduct_id(), new CompletionHandler<String>() {
            @Override
            public void complete(String retValue) {
                // The result string is shown as is. The VIP text is re-read from DataManager, so
                // it reflects whatever login data is held at that moment. An answer that comes
                // before the purchase starts, such as an order error, also closes the dialog.
                Toast.makeText(PayActivity.this,retValue,Toast.LENGTH_LONG).show();
                updateVipText();
                clearDialog();
            }

            @Override
            public void complete() {
                // The no-argument complete() comes once the purchase is started.
                clearDialog();
            }

            @Override
            public void setProgressData(String value) {

            }
        },this);

    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result goes on to ReflectionCallUtil after the default handling.
        ReflectionCallUtil.googleOnActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onStart() {
        super.onStart();
        ReflectionCallUtil.googleOnStart();
    }

    void createDialog(){
        // Showing a dialog on a finishing or destroyed activity fails, so the loader is skipped
        // then.
        if(dialog == null && !isFinishing() && !isDestroyed() ){
            dialog = ProgressDialog.show(this,"","loading…");
        }
    }

    void clearDialog(){
        // When the activity is finishing, the dialog is left as is and the field keeps its value.
        if(dialog != null && !isFinishing() && !isDestroyed()){
            dialog.dismiss();
            dialog = null;
        }
    }

    @OnClick({R.id.btn_quit})
    public void click(View v)
    {
        final int id = v.getId();
        // Since the back key is ignored, this button is the screen's own way out; the loader is
        // closed before finish.
        if(id== R.id.btn_quit){
            clearDialog();
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // The back key does not close this activity
    }
}
