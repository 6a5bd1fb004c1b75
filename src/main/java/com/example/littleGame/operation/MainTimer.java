/*
 * All calls must come from the main thread, because mEntries and ticking are unguarded and the
 * tick runs on the main looper. setActivityContex must run before on() for a runnable to be kept:
 * with no activity set, the entry holds a null reference and is dropped on the first tick.
 */
package com.example.littleGame.operation;

import android.os.Handler;
import android.os.Looper;

import com.example.littleGame.BaseActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * One shared one-second tick on the main looper. Each runnable given to on() is kept with the
 * activity last given to setActivityContex; every tick calls each one whose activity is alive and
 * drops those whose activity is finishing or gone. The tick stops when none are left.
 */
public class MainTimer {

    private static final long TICK = 1000;
    private static MainTimer instance;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private WeakReference<BaseActivity> mActivity;
    private final List<Entry> mEntries = new ArrayList<>();
    /**
     * True while a tick is posted; on() starts the loop only when this is false, so two loops
     * never run at once.
     */
    private boolean ticking = false;

    private static class Entry {
        final WeakReference<BaseActivity> activity;
        final Runnable runnable;

        Entry(WeakReference<BaseActivity> activity, Runnable runnable) {
            this.activity = activity;
            this.runnable = runnable;
        }
    }

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // Iterates a copy, so removals, and runnables that call on(), do not disturb the loop.
            for (Entry entry : new ArrayList<>(mEntries)) {
                BaseActivity activity = entry.activity == null ? null : entry.activity.get();
                if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                    mEntries.remove(entry);
                } else {
                    entry.runnable.run();
                }
            }
            // Clearing ticking when the list is empty lets the next on() post a fresh tick.
            ticking = !mEntries.isEmpty();
            if (ticking) {
                mHandler.postDelayed(this, TICK);
            }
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
        // The entry captures the activity reference current at this moment; a later
        // setActivityContex does not move it.
        mEntries.add(new Entry(mActivity, runnable));
        if (!ticking) {
            ticking = true;
            // The first run comes a full second after the loop starts.
            mHandler.postDelayed(tick, TICK);
        }
    }
}
