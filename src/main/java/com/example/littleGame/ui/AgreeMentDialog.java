/*
 * Shows the user-agreement dialog in a portrait or landscape layout and lets the user agree, read
 * a document or quit. onCreate inflates the layout chosen by the constructor flag, blocks
 * outside-touch dismissal and wires the buttons. It also stores the rejection time each time the
 * dialog is created. Agreeing stores the agreed status and, for a PermissionActivityLand host,
 * asks the activity to move on. The two text links open ProtocolWebViewActivity with different
 * protocolType extras. Quit dismisses and asks the host to check quitting, while confirm only
 * dismisses.
 */
package com.example.littleGame.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.littleGame.PermissionActivityLand;
import com.example.littleGame.model.PersistenceData;
import com.iceworld.iceworld.R;

import java.lang.ref.WeakReference;

import org.cocos2dx.javascript.ProtocolWebViewActivity;

/**
 * 协议说明弹窗
 * */
public class AgreeMentDialog extends Dialog {

    private RelativeLayout layout_xieyi,layout_next;
    private TextView text_pri,text_user,text_quit;
    private Button next,confirm;//下一步
    boolean isLandscape = false;
    /**
     * Weak so the dialog does not pin its context; get() may return null once the context is
     * collected.
     */
    private WeakReference<Context> mContextReference;

    /**
     * This constructor leaves isLandscape false, so the portrait layout is used.
     */
    public AgreeMentDialog(Context context) {
        super(context, R.style.CustomDialog);
        mContextReference = new WeakReference<>(context);
    }

    public AgreeMentDialog(Context context,boolean isLandscape){
        super(context, R.style.CustomDialog);
        this.isLandscape = isLandscape;
        mContextReference = new WeakReference<>(context);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The flag is read only here, so orientation must be fixed through the constructor before
        // the dialog is first shown.
        if(isLandscape) {
            setContentView(R.layout.dialog_agreement_land);
        }else {
            setContentView(R.layout.dialog_agreement);
        }

        // Taps outside the dialog do not close it; the cancelable setting is left at its default.
        setCanceledOnTouchOutside(false);

        // Must follow setContentView, since findViewById before content is set returns null and
        // the listener setup would fail.
        initView();

        //保存拒绝用户协议的时间
        PersistenceData.getInstance().saveRejectUserAgreementTime();
    }

    private void initView(){
        layout_xieyi = findViewById(R.id.xieyi_shuoming);
        layout_next = findViewById(R.id.xieyi_next);
        text_pri = findViewById(R.id.text_private);
        text_user = findViewById(R.id.text_user);
        text_quit = findViewById(R.id.text_quit);
        next = findViewById(R.id.confirm_button);
        confirm = findViewById(R.id.confirm2_button);

        // The agreed status is saved even when the context is not a PermissionActivityLand; the
        // dialog itself is not dismissed here.
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //保存同意用户协议的状态
                PersistenceData.getInstance().saveUserAgreementStaus();
                Context context = mContextReference.get();
                // instanceof is false for a collected (null) context, so nothing is called in that
                // case.
                if (context instanceof PermissionActivityLand) {
                    ((PermissionActivityLand) context).jumpActivityHuawei(true);
                }
            }
        });
        //隐私跳转
        text_pri.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any exception, including one from a collected context, is swallowed and the tap
                // does nothing.
                try{
                    Intent intent = new Intent(mContextReference.get(), ProtocolWebViewActivity.class);
                    // The privacy link passes 2; the user link below passes 1 under the same key.
                    intent.putExtra("protocolType", 2);
                    mContextReference.get().startActivity(intent);
                }catch (Exception ex){

                }
            }
        });
        //用户跳转
        text_user.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    Intent intent = new Intent(mContextReference.get(), ProtocolWebViewActivity.class);
                    intent.putExtra("protocolType", 1);
                    mContextReference.get().startActivity(intent);
                }catch (Exception ex){
                }
            }
        });
        //退出游戏
        text_quit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For any other or collected context the tap does nothing and the dialog stays
                // open; otherwise it closes before the activity is asked.
                if (mContextReference.get() instanceof PermissionActivityLand) {
                    dismiss();
                    ((PermissionActivityLand) mContextReference.get()).checkQuitApp();
                }
            }
        });
        //同意
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes only; unlike the next button it stores no agreement status.
                dismiss();
            }
        });
    }
}
