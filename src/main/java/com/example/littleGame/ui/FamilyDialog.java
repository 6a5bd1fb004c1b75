/*
 * Shows a centred two-button confirm dialog with a row of random game shortcuts above the buttons.
 * initView asks DataManager for five navigate entries and adds one Item per entry to a container.
 * The container is sized by screen orientation. Tapping an item records its info and history,
 * starts the game and dismisses. The yes and no images play a scale-down animation on press and
 * scale-up on release, then hand clicks to listeners the caller sets. Those listeners are read at
 * tap time, so setting them after show() still works.
 */
package com.example.littleGame.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.littleGame.game.GameManager;
import com.example.littleGame.model.DataManager;
import com.example.littleGame.ui.view.Item;
import com.iceworld.iceworld.R;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;

/**
 * 自定义通用 Dialog 离开/继续
 * 防误触二次确认通用
 */
public class FamilyDialog extends Dialog {
    private Window window = null;


    private TextView message;
    private ImageView yes, no;

    /**
     * Shared by both buttons and replaced on every press or release; it only holds the latest
     * loaded animation.
     */
    private Animation animation;

    private String titleStr, messageStr, yesStr, noStr;
    private onYesOnClickListener yesOnClickListener;
    private onNoClickListener noOnClickListener;

    /**
     * Weak so the dialog does not pin its context; every use below expects it still present.
     */
    private WeakReference<Context> mContextReference;

    public FamilyDialog(Context context) {
        super(context, R.style.CustomDialog);
        mContextReference = new WeakReference<>(context);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_dialog_family);

        setCanceledOnTouchOutside(false);

        // Order matters: views exist only after setContentView, and windowDeploy runs last once
        // the content is set.
        initView();
        initData();
        initEvent();
        windowDeploy();
    }

    /**
     * The cast means this dialog must be created with an Activity context, otherwise
     * ClassCastException is thrown.
     */
    private DisplayMetrics getMetrics(){
        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity) mContextReference.get()).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics;
    }

    /**
     * Adding 0.5 before truncating rounds to the nearest pixel, e.g. density 2.0 and 80dp gives
     * 160.5, stored as 160; density 2.625 gives 210.5, stored as 210.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**初始化控件*/
    private void initView(){

        yes = findViewById(R.id.yes);
        no = findViewById(R.id.no);

        // The message view id comes from a different package's R class than the other views.
        message = findViewById(com.applovin.sdk.R.id.message);

        LinearLayout linearLayout = findViewById(R.id.item_container);
        // 获取随机导航列表
        List<Map<String, String>> randomNavigateList = DataManager.getInstance().getRandomNavigateList(5,null);
        ViewGroup.LayoutParams layoutParams = linearLayout.getLayoutParams();
        DisplayMetrics metrics = getMetrics();
        // Portrait uses the full width. In landscape heightPixels is the short side, so a
        // 2340x1080 screen gives a 1080-pixel-wide row. Both orientations use an 80dp height.
        if (mContextReference.get().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            // 竖屏模式：设置为全宽
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = dip2px(mContextReference.get(), 80);
            linearLayout.setLayoutParams(layoutParams);
        } else {
            layoutParams.width = metrics.heightPixels;
            layoutParams.height = dip2px(mContextReference.get(), 80);
            linearLayout.setLayoutParams(layoutParams);
        }
        // Each entry's map is captured by its click lambda, so each item launches its own game.
        for(Map<String, String> map : randomNavigateList) {
            Item item = new Item(mContextReference.get());
            item.setNavigateData(map);
            item.setOnClickListener(v -> {
              String id = map.get("id");
                // The game info is stored before GameManager is created for that id.
                DataManager.getInstance().addGameInfo(map);
                GameManager gManager = new GameManager(mContextReference.get(), id);
                gManager.setGameHistory(id);
                gManager.runGame();
                dismiss();
            });
            // Each child gets the container's width value and equal weight 1. That value is
            // MATCH_PARENT in portrait and the pixel width in landscape.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(layoutParams.width, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f); // 使用权重1
            linearLayout.addView(item, params);
        }

    }

    /**处理事件*/
    private void initEvent(){

        // A null listener makes the tap do nothing; the dialog is not dismissed here either way.
        yes.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (yesOnClickListener != null){
                    yesOnClickListener.onYesClick();
                }
            }
        });

        // Returning false leaves the touch unconsumed, so the click listener still fires after the
        // animation starts.
        yes.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent ev) {
                if(ev.getAction() == MotionEvent.ACTION_DOWN){
                    animation = AnimationUtils.loadAnimation(v.getContext(), R.anim.scale_down);
                    v.startAnimation(animation);
                }
                if(ev.getAction() == MotionEvent.ACTION_UP){
                    animation = AnimationUtils.loadAnimation(v.getContext(), R.anim.scale_up);
                    v.startAnimation(animation);
                }
                if(ev.getAction() == MotionEvent.ACTION_MOVE){

                }
                return false;
            }
        });

        // Same press and release animation as the yes button, sharing the animation field.
        no.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent ev) {
                if(ev.getAction() == MotionEvent.ACTION_DOWN){
                    animation = AnimationUtils.loadAnimation(v.getContext(), R.anim.scale_down);
                    v.startAnimation(animation);
                }
                if(ev.getAction() == MotionEvent.ACTION_UP){
                    animation = AnimationUtils.loadAnimation(v.getContext(), R.anim.scale_up);
                    v.startAnimation(animation);
                }
                if(ev.getAction() == MotionEvent.ACTION_MOVE){

                }
                return false;
            }
        });

        no.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                if(noOnClickListener != null){
                    noOnClickListener.onNoClick();
                }
            }
        });
    }


    /**
     * getWindow() is valid here because onCreate has already set the content.
     */
    private void windowDeploy(){
        window = getWindow(); // 得到对话框的窗口
        window.setGravity(Gravity.CENTER);
    }

    /**
     * A null str keeps the earlier yesStr, but the listener is always replaced, even by null.
     */
    public void setYesOnClickListener(String str, onYesOnClickListener onYesOnClickListener){
        if(str != null){
            yesStr = str;
        }
        this.yesOnClickListener = onYesOnClickListener;
    }

    public void setNoOnClickListener(String str,onNoClickListener onNoClickListener){
        if(str != null){
            noStr = str;
        }
        this.noOnClickListener = onNoClickListener;
    }

    /**
     * This overloads rather than overrides Dialog.setTitle(CharSequence): a String argument lands
     * here and is only stored, not shown as the window title.
     */
    public void setTitle(String title){
        titleStr = title;
    }


    public void setMessage(String message){
        messageStr = message;
    }

    public interface onYesOnClickListener{
        void onYesClick();
    }
    public interface onNoClickListener{
        void onNoClick();
    }

    /**
     * Empty; onCreate calls it between initView and initEvent.
     */
    private void initData(){}
}
