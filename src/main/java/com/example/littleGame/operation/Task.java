package com.example.littleGame.operation;

import android.app.Activity;
import android.os.SystemClock;

import java.lang.ref.WeakReference;

/**
 * A timed action for TimedTask: update() runs it once its delay has passed, then again every
 * repeat interval when one is given (0 = once). The activity is held weakly.
 */
public abstract class Task {

    String taskName;
    private final long repeat;
    private long nextRunTime;
    private boolean running = true;
    protected final WeakReference<Activity> mActivity;

    protected Task(Activity activity, String taskName, long delay, long repeat) {
        this.mActivity = new WeakReference<>(activity);
        this.taskName = taskName;
        this.repeat = repeat;
        this.nextRunTime = SystemClock.uptimeMillis() + delay;
    }

    public void update() {
        long now = SystemClock.uptimeMillis();
        if (!running || now < nextRunTime) return;
        if (repeat > 0) {
            nextRunTime = now + repeat;
        } else {
            running = false;
        }
        Activity activity = mActivity.get();
        if (activity != null && !activity.isFinishing()) run(activity);
    }

    protected abstract void run(Activity activity);

    public boolean isTaskRunning() {
        return running;
    }

    public void cancel() {
        running = false;
    }
}
