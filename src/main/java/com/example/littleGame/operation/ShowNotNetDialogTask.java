package com.example.littleGame.operation;

import android.app.Activity;

import com.example.littleGame.BaseActivity;
import com.example.littleGame.ui.ShowDialog;

/**
 * Once its delay has passed, tells the user when there is no network.
 */
public class ShowNotNetDialogTask extends Task {

    public ShowNotNetDialogTask(Activity activity, String taskName, long delay) {
        super(activity, taskName, delay, 0);
    }

    @Override
    protected void run(Activity activity) {
        if (!((BaseActivity) activity).isNetConnected()) {
            new ShowDialog().show(activity, "No network connection. Please check your network settings.",
                    new ShowDialog.OnBottomClickListener() {
                        @Override
                        public void onBottomClick() {
                        }
                    });
        }
    }
}
