package com.example.littleGame.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.iceworld.iceworld.R;

/**
 * A message with yes/no buttons (FamilyDialog's pattern: labels and listeners are set before
 * show()).
 */
public class PermissionDialog extends Dialog {
    private String messageStr, yesStr, noStr;
    private onYesOnClickListener yesOnClickListener;
    private onNoClickListener noOnClickListener;

    public PermissionDialog(Context context) {
        super(context, R.style.CustomDialog);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_permission);
        setCanceledOnTouchOutside(false);
        getWindow().setGravity(Gravity.CENTER);

        TextView message = findViewById(R.id.permission_message);
        Button yes = findViewById(R.id.permission_yes);
        Button no = findViewById(R.id.permission_no);
        if (messageStr != null) {
            message.setText(messageStr);
        }
        if (yesStr != null) {
            yes.setText(yesStr);
        }
        if (noStr != null) {
            no.setText(noStr);
        }
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (yesOnClickListener != null) {
                    yesOnClickListener.onYesClick();
                }
            }
        });
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (noOnClickListener != null) {
                    noOnClickListener.onNoClick();
                }
            }
        });
    }

    public void setMessage(String message) {
        messageStr = message;
    }

    public void setYesOnClickListener(String str, onYesOnClickListener listener) {
        if (str != null) {
            yesStr = str;
        }
        this.yesOnClickListener = listener;
    }

    public void setNoOnClickListener(String str, onNoClickListener listener) {
        if (str != null) {
            noStr = str;
        }
        this.noOnClickListener = listener;
    }

    public interface onYesOnClickListener {
        void onYesClick();
    }

    public interface onNoClickListener {
        void onNoClick();
    }
}
