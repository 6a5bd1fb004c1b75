/*
 * Static helpers that let tests advance the Robolectric main looper until a condition holds,
 * launch the next activity the app started, and print the visible view tree as text. Every wait in
 * these tests goes through waitFor. It mixes simulated looper time with short real sleeps, so work
 * on other threads, such as network calls, gets wall-clock time to finish.
 */
package com.example.littleGame;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** Test support: what a phone does between taps (runs the main looper, follows started activities). */
public final class Phone {
    /**
     * No instances; every member is static.
     */
    private Phone() {
    }

    /** Runs the main looper in 50 ms steps until the condition holds or the time is up. */
    public static boolean waitFor(BooleanSupplier condition, long millis) {
        // The deadline is wall-clock time, not looper time: each step idles the looper 50 ms but
        // really takes about 5 ms plus work, so 20000 ms allows far more than 400 steps.
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean()) {
            // The condition is tested before the deadline, so a condition already true returns
            // true even with 0 ms, and waitFor(() -> false, n) is a plain pause that always
            // returns false.
            if (System.currentTimeMillis() > end) {
                return false;
            }
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return true;
    }

    /** Starts the activity that the app asked for last, as the system would. */
    @SuppressWarnings("unchecked")
    public static Activity followStarted() throws ClassNotFoundException {
        // getNextStartedActivity also removes the intent from the queue, so each call follows a
        // different start.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (next == null) {
            return null;
        }
        // The intent must name its component; the activity class is loaded by that name.
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
        // setup runs create, start, postCreate, resume and visible with the original intent, so
        // its extras reach the activity.
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /** The activity's name and every shown view: class, id and text. */
    public static String describe(Activity activity) {
        StringBuilder out = new StringBuilder(activity.getClass().getName()).append('\n');
        describe(activity.getWindow().getDecorView(), activity.getResources(), "  ", out);
        return out.toString();
    }

    private static void describe(View view, Resources res, String indent, StringBuilder out) {
        // Views that are INVISIBLE or GONE are skipped together with all their children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = "";
        if (view.getId() != View.NO_ID) {
            try {
                // Ids with no resource entry, e.g. generated ones, throw NotFoundException and
                // print with no id.
                id = " #" + res.getResourceEntryName(view.getId());
            } catch (Resources.NotFoundException e) {
                id = "";
            }
        }
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        // Views with neither id nor text are left out, but their children are still visited, each
        // level indented two more spaces.
        if (!id.isEmpty() || !text.isEmpty()) {
            out.append(indent).append(view.getClass().getSimpleName()).append(id).append(text).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                describe(group.getChildAt(i), res, indent + "  ", out);
            }
        }
    }
}
