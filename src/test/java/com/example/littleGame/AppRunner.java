package com.example.littleGame;

import android.app.Activity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;

/**
 * The start (README): runs the app as a phone would, with the backend stand-in on 127.0.0.1: the application,
 * then the launcher, then whatever it opens; prints the screen it reached. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class AppRunner {
    static BackendServer server;

    @BeforeClass
    public static void startBackend() {
        server = BackendServer.start();
    }

    @AfterClass
    public static void stopBackend() {
        server.shutdown();
    }

    @Test
    public void run() throws Exception {
        Activity screen = Robolectric.buildActivity(PermissionActivityLand.class).setup().get();
        Activity next;
        while ((next = Phone.followStarted()) != null) {
            screen = next;
        }
        Phone.waitFor(() -> false, 3000);
        System.out.println("Screen reached:\n" + Phone.describe(screen));
    }
}
