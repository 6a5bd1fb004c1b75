/*
 * Single test that starts the launcher activity and keeps starting whatever activity the current
 * one requested until none is pending. It then idles 3 seconds and prints the visible view tree of
 * the last screen.
 */
package com.example.littleGame;

import android.app.Activity;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The start (README): runs the app as a phone would, with the backend stand-in on 127.0.0.1: the application,
 * then the launcher, then whatever it opens; prints the screen it reached. Not part of the test run.
 */
public class AppRunner extends BackendTest {

    @Test
    public void run() throws Exception {
        Activity screen = Robolectric.buildActivity(PermissionActivityLand.class).setup().get();
        Activity next;
        // Each followed activity replaces screen, so the printed screen is the last one started.
        while ((next = Phone.followStarted()) != null) {
            screen = next;
        }
        Phone.waitFor(() -> false, 3000);
        System.out.println("Screen reached:\n" + Phone.describe(screen));
    }
}
