/*
 * Shows a grid dialog of games drawn from DataManager and launches the one the user taps. onCreate
 * inflates the layout, blocks outside-touch dismissal and builds a GridViewItemAdapter over the
 * randomly chosen list. The adapter's item listener starts the tapped game through GameManager and
 * then closes the dialog.
 */
package com.example.littleGame.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.example.littleGame.game.GameManager;
import com.example.littleGame.model.DataManager;
import com.iceworld.iceworld.R;

import java.lang.ref.WeakReference;

/***
 * 小游戏矩阵弹窗
 */
public class BMatrixDialog extends Dialog {

    private WeakReference<Context> mContextReference;
    private GridView gridView;
    private ImageView juzhen_close_btn;

    public BMatrixDialog(Context context) {
        super(context, R.style.CustomDialog);
        mContextReference = new WeakReference<>(context);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.juzhen_dialog);

        setCanceledOnTouchOutside(false);

        initView();
    }

    private void initView(){
        gridView = findViewById(R.id.juzhen_grid);
        juzhen_close_btn = findViewById(R.id.juzhen_close_btn);
        juzhen_close_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // The random list is fetched once per onCreate, so the grid keeps the same games while the
        // dialog stays open.
        GridViewItemAdapter grid_adapter = new GridViewItemAdapter(DataManager.getInstance().randomJuzhenData(),mContextReference.get());
        grid_adapter.setOnJuzhenItemOnClickListener(new GridViewItemAdapter.JuzhenItemOnclickListener() {
            @Override
            public void itemClick(String id) {
                // A null or empty id skips the launch, but the dialog is still dismissed below.
                if(!TextUtils.isEmpty(id)){
                    GameManager gm = new GameManager(mContextReference.get(),id);
                    // History is recorded before the game is started.
                    gm.setGameHistory(id);
                    gm.runGame();
                }
                dismiss();
            }
        });
        gridView.setAdapter(grid_adapter);
    }
}
