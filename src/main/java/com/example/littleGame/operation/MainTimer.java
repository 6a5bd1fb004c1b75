package com.example.littleGame.operation;

import android.os.Handler;
import android.os.Looper;

import com.example.littleGame.BaseActivity;

import java.lang.ref.WeakReference;

/**
 * One shared one-second tick on the main looper. It calls the one runnable given to on() for the
 * activity given to setActivityContex, and stops once that activity is finishing or gone.
 */
public class MainTimer {

    private static final long TICK = 1000;
    private static MainTimer instance;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private WeakReference<BaseActivity> mActivity;
    private Runnable mRunnable;
    private boolean ticking = false;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            BaseActivity activity = mActivity == null ? null : mActivity.get();
            if (mRunnable == null || activity == null || activity.isFinishing() || activity.isDestroyed()) {
                ticking = false;
                mRunnable = null;
                return;
            }
            mRunnable.run();
            mHandler.postDelayed(this, TICK);
        }
    };

    public synchronized static MainTimer getInstance() {
        if (instance == null) instance = new MainTimer();
        return instance;
    }

    public void setActivityContex(BaseActivity activity) {
        mActivity = new WeakReference<>(activity);
    }

    public void on(Runnable runnable) {
        mRunnable = runnable;
        if (!ticking) {
            ticking = true;
            mHandler.postDelayed(tick, TICK);
        }
    }
}
