/*
 * Runs a list of timed ad and dialog tasks for one activity off the shared MainTimer singleton.
 * The constructor registers the activity with MainTimer, and run() hands MainTimer a runnable that
 * calls update(). Tasks are added by initDefaultTask, initStartActivityTask or addTask. These
 * methods share the object lock with update() and getTask(), so list changes never interleave with
 * a pass over the list. Each unpaused update() first updates every task in list order, then runs
 * at most one pending event stored by AddEvent, then may show an interstitial ad. destroy() clears
 * the list and the activity reference.
 */
package com.example.littleGame.operation;

import android.app.Activity;

import com.example.littleGame.BaseActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import org.cocos2dx.javascript.ad.AdSdkInterfaceManager;

public class TimedTask {

    /**
     * Held weakly so this object does not keep the activity alive; once it is collected, get()
     * returns null, and tasks created after that are given null.
     */
    private WeakReference<Activity> mWeakReference;
    private Timer mTimer = null;
    private List<Task> mTaskList = new ArrayList<>();
    private boolean isPause = false;
    private long startTime;
    private String pendingEvent;
    private Runnable pendingRunnable;

    private Activity mContext;

    public TimedTask(Activity activity) {
        mWeakReference = new WeakReference<>(activity);
        // The cast means the activity passed in must be a BaseActivity, otherwise construction
        // throws ClassCastException.
        MainTimer.getInstance().setActivityContex((BaseActivity)activity);
    }

    /**
     * Returns this so it can be chained, e.g. new TimedTask(activity).run().
     */
    public TimedTask run() {
        startTime = System.currentTimeMillis();
        openTimer();

        return this;
    }

    /**
     * No duplicate check is made, so calling this twice puts every default task in the list twice.
     */
    public synchronized void initDefaultTask() {
        Activity activity = mWeakReference.get();

        // The delays work out to 10000, 20 * 1000 = 20000 and 60 * 5 * 1000 = 300000.
        mTaskList.add(new BannerAdTask(activity, TaskConst.BANNER, TaskConst.DEFAULT_TIME));
        mTaskList.add(new NativeAdTask(activity, TaskConst.NATIVE, 20 * 1000));
        mTaskList.add(new ShowNotNetDialogTask(activity, "showDIalog", 60 * 5 * 1000));
    }

    //开始游戏才展示这个广告
    public synchronized void initStartActivityTask(){
        // This adds a second NATIVE task with a 10000 delay. Since getTask returns the first
        // match, cancelTask(NATIVE) reaches only the earliest-added one.
        mTaskList.add(new NativeAdTask(mWeakReference.get(), TaskConst.NATIVE, 10 * 1000));
    }

    /**
     * Names other than NATIVE and BANNER add nothing; NATIVE here uses the 30000 loop time instead
     * of the 20000 default.
     */
    public synchronized void addTask(String taskName){
        if (TaskConst.NATIVE.equals(taskName)) {
            mTaskList.add(new NativeAdTask(mWeakReference.get(), TaskConst.NATIVE, TaskConst.NATIVE_LOOP_TIME));
        }else if (TaskConst.BANNER.equals(taskName)){
            mTaskList.add(new BannerAdTask(mWeakReference.get(), TaskConst.BANNER, TaskConst.DEFAULT_TIME));
        }
    }

    /**
     * Only sets a flag: the timer keeps calling update(), which does nothing while paused.
     */
    public void onPause() {
        isPause = true;
    }

    public void onResume() {
        isPause = false;
    }

    private synchronized void update() {
        if (!isPause) {
            for (Task task : mTaskList) {
                task.update();
            }

            // Only one event is held; it runs once on the next unpaused tick and is then cleared.
            if(pendingEvent != null){
                pendingRunnable.run();
                pendingEvent = null;
                pendingRunnable = null;
            }

            // A collected activity makes get() null, so instanceof fails and the ad step is
            // skipped.
            if(mWeakReference.get() instanceof BaseActivity){
                BaseActivity baseActivity = (BaseActivity) mWeakReference.get();

                // Both the ad manager and the game's settings must agree before the interstitial
                // is shown.
                if(AdSdkInterfaceManager.getInstance().isNeedShowInterstitialAd() && baseActivity.getGameUtil().isOpenInterstitialAd()){
                    AdSdkInterfaceManager.getInstance().showInterstitialAd(mWeakReference.get());
                }
            }
        }
    }

    /**
     * Linear search that returns the first task whose name equals taskName, or null when none
     * does.
     */
    private synchronized Task getTask(String taskName) {
        for (Task task : mTaskList) {
            if (task.taskName.equals(taskName)) {
                return task;
            }
        }
        return null;
    }

    /**
     * Overwrites any event not yet run, so only the latest call before a tick takes effect.
     */
    public synchronized void AddEvent(String pendingEvent, Runnable runnable){
        this.pendingEvent =pendingEvent;
        this.pendingRunnable = runnable;
    }
    private void openTimer() {
        MainTimer.getInstance().on(new Runnable() {
            @Override
            public void run() {
                update();
            }
        });
    }

    public void cancelTask(String name){
        Task task = getTask(name);
        // Cancels only a task that exists and reports itself running; unknown names are ignored.
        if(task != null && task.isTaskRunning()){
            task.cancel();
        }
    }

    /**
     * Afterwards the list and reference are null, so no method that uses them may be called again
     * on this object.
     */
    public void destroy() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        mTaskList.clear();
        mTaskList = null;

        mWeakReference.clear();
        mWeakReference = null;
    }

    public static class TaskConst {
        /**
         * These strings are both the task names given to constructors and the keys getTask and
         * cancelTask compare with equals.
         */
        public static final String BANNER = "BannerAdTask";
        public static final String NATIVE = "NativeAdTask";

        public static final long DEFAULT_TIME = 10 * 1000;
        public static final long NATIVE_LOOP_TIME = 30 * 1000;
    }

}
