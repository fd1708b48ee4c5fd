package com.talnorex.android.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.Menu;
import android.widget.ExpandableListView;
import android.widget.ListView;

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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;

import stubs.StandInServer;

/**
 * Starts the example host app under Robolectric: the Application is created (it starts the SDK
 * and adds its listeners), the main activity is launched and resumed, and the loopers are idled
 * until popup ads have started. Then the user taps a list item, the catalog's group and child, the
 * fragment, the search menu item, hides and shows the fragment, opens the details and comes back,
 * and leaves; a popup event and an instant event are sent as the modules send them. Run it with
 * the README's start command to see the SDK's log and what the host's listeners print. The app
 * talks to the stand-in server given by -Dapex.server, else to one started here.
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
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // Advertising starts once the remote config has arrived, and loads its popups.
        MainLooper.idleUntil(() -> null != PopupCache.getInstance().getMapPopupBean());
        MainActivity activity = main.get();

        ListView goods = activity.findViewById(R.id.goods);
        goods.performItemClick(goods.getChildAt(1), 1, 1);
        ExpandableListView catalog = activity.findViewById(R.id.catalog);
        catalog.performItemClick(catalog.getChildAt(0), 0, 0);
        idle();
        catalog.performItemClick(catalog.getChildAt(1), 1, 1);
        activity.findViewById(R.id.fragment_button).performClick();
        Menu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        activity.onOptionsItemSelected(menu.findItem(R.id.search));

        FragmentManager fragments = activity.getFragmentManager();
        Fragment fragment = fragments.findFragmentById(R.id.fragment_container);
        fragments.beginTransaction().hide(fragment).commitNow();
        fragments.beginTransaction().show(fragment).commitNow();

        // the details button starts DetailActivity: the system pauses the main screen, shows the
        // details and stops the main screen; back comes the other way
        activity.findViewById(R.id.details).performClick();
        main.pause();
        ActivityController<DetailActivity> detail = Robolectric.buildActivity(DetailActivity.class).setup();
        main.saveInstanceState(new Bundle()).stop();
        detail.pause();
        main.restart().resume();
        detail.stop().destroy();
        main.pause().stop().destroy();
        idle();
        // The events the modules send when the popup shows and when a deep link is matched.
        TaskController.getInstance().submit(new GeneratePopupEventData(12, "all"));
        TaskController.getInstance().submit(ApexCollectSDKExternalTools.postGenerateActivityHTMLEventData());
        // Idles two seconds while page exits reach the listeners and the reports reach the server.
        long end = System.currentTimeMillis() + 2000;
        MainLooper.idleUntil(() -> System.currentTimeMillis() > end);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
