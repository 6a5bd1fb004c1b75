package com.example.littleGame.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;

import com.iceworld.iceworld.R;

/**
 * The game panel's "more" dialog: collect toggle, restart and close.
 */
public class OptionsDialog extends Dialog {
    private Button collect;
    private onOpListener opListener;

    public OptionsDialog(Context context) {
        super(context, R.style.CustomDialog);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_options);
        setCanceledOnTouchOutside(false);
        getWindow().setGravity(Gravity.CENTER);

        collect = findViewById(R.id.options_collect);
        showCollect(opListener != null && opListener.getCollect());
        collect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (opListener != null) {
                    showCollect(opListener.setCollect());
                }
            }
        });
        findViewById(R.id.options_restart).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (opListener != null) {
                    opListener.onRestart();
                }
                dismiss();
            }
        });
        findViewById(R.id.options_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private void showCollect(boolean collected) {
        collect.setSelected(collected);
        collect.setText(collected ? R.string.ui_collected : R.string.ui_collect);
    }

    public void setOpListener(onOpListener listener) {
        this.opListener = listener;
    }

    public interface onOpListener {
        /** Toggles the collect state and returns the new one. */
        boolean setCollect();
        boolean getCollect();
        void onRestart();
    }
}
