package com.talnorex.android.example;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.StandInServer;

/**
 * Starts the example host app under Robolectric: the Application is created (it starts the SDK),
 * the main activity is launched and resumed, and the loopers are idled. Run it with the README's
 * start command to see the SDK's log. The app talks to the stand-in server given by -Dapex.server,
 * else to one started here.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleTestApplication.class)
public class ExampleAppRun {

    private static StandInServer sServer;

    @BeforeClass
    public static void startServer() throws Exception {
        if (null == System.getProperty("apex.server")) {
            sServer = StandInServer.start(0, "stubs/data");
            System.setProperty("apex.server", sServer.baseUrl());
        }
    }

    @AfterClass
    public static void stopServer() {
        if (null != sServer) {
            sServer.stop();
        }
    }

    @Test
    public void start() {
        Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
