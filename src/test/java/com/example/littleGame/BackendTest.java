/*
 * Base class that runs tests with Robolectric and one backend server per test class, started
 * before its first test and shut down after its last. Subclasses reach the server through the
 * static field and can reset the login state between tests.
 */
package com.example.littleGame;

import com.example.littleGame.model.DataManager;
import com.example.littleGame.utils.HttpUtils;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

import backend.BackendServer;

/** Tests of the app against the backend stand-in, which serves before the application logs in. */
@RunWith(RobolectricTestRunner.class)
public abstract class BackendTest {
    protected static BackendServer server;

    @BeforeClass
    public static void startBackend() {
        server = BackendServer.start();
    }

    @AfterClass
    public static void stopBackend() {
        server.shutdown();
    }

    /** Forgets an earlier login (DataManager is a static singleton) and makes a new http entity, as at a fresh start. */
    protected static void forgetLogin() throws Exception {
        // Clears the private static field by reflection; if that field is renamed this throws
        // NoSuchFieldException.
        Field f = DataManager.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
        HttpUtils.init();
    }
}
