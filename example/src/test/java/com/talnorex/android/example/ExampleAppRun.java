package com.talnorex.android.example;

import com.talnorex.android.advertising.executor.runnable.GeneratePopupEventData;
import com.talnorex.android.advertising.global.PopupCache;
import com.talnorex.android.core.api.executor.TaskController;
import com.talnorex.android.datacollect.external.ApexCollectSDKExternalTools;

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
 * the main activity is launched and resumed, and the loopers are idled until popup ads have started;
 * then a popup event and an instant event are sent as the modules send them. Run it with the
 * README's start command to see the SDK's log. The app talks to the stand-in server given by -Dapex.server,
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
    public void start() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        // Advertising starts once the remote config has arrived, and loads its popups.
        MainLooper.idleUntil(() -> null != PopupCache.getInstance().getMapPopupBean());
        // The events the modules send when the popup shows and when a deep link is matched.
        TaskController.getInstance().submit(new GeneratePopupEventData(12, "all"));
        TaskController.getInstance().submit(ApexCollectSDKExternalTools.postGenerateActivityHTMLEventData());
        // Idles two seconds while the reports reach the server.
        long end = System.currentTimeMillis() + 2000;
        MainLooper.idleUntil(() -> System.currentTimeMillis() > end);
    }
}
