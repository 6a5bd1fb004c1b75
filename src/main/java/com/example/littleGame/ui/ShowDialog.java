package com.example.littleGame.ui;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.iceworld.iceworld.R;

/**
 * A message with one bottom button; the button closes the dialog and calls the listener.
 */
public class ShowDialog {

    public void show(Activity activity, String msg, final OnBottomClickListener listener) {
        final Dialog dialog = new Dialog(activity, R.style.CustomDialog);
        dialog.setContentView(R.layout.dialog_show);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setGravity(Gravity.CENTER);
        ((TextView) dialog.findViewById(R.id.show_message)).setText(msg);
        dialog.findViewById(R.id.show_bottom).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onBottomClick();
                }
            }
        });
        dialog.show();
    }

    public interface OnBottomClickListener {
        void onBottomClick();
    }
}
