package com.talnorex.android.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.talnorex.android.advertising.global.PopupCache;
import com.talnorex.android.basesdk.utils.SpUtils;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import stubs.StandInServer;

/**
 * Starts the example host app under Robolectric: the Application is created (it starts the SDK
 * and adds its listeners), the main activity is launched and resumed, and the loopers are idled
 * until popup ads have started; a deep link copied before the start is taken from the clipboard.
 * Then the user taps a list item, the catalog's group and child, the fragment, the search menu
 * item, hides and shows the fragment, opens the details and comes back, and leaves; two links open
 * the details by the apexdata scheme. Run it with the README's start command to see the SDK's log
 * and what the host's listeners print. The app talks to the stand-in server given by
 * -Dapex.server, else to one started here.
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
        // the user copied a deep link's text on its landing page before opening the app
        JsonObject link = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/data/clipboard.json")),
                StandardCharsets.UTF_8)).getAsJsonObject();
        ClipboardManager clipboard = RuntimeEnvironment.getApplication().getSystemService(ClipboardManager.class);
        clipboard.setPrimaryClip(ClipData.newPlainText("link", link.get("clipboard").getAsString()));
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // Advertising starts once the remote config has arrived, and loads its popups.
        MainLooper.idleUntil(() -> null != PopupCache.getInstance().getMapPopupBean());
        MainActivity activity = main.get();
        System.out.println("ExampleAppRun: main screen's WebView loaded "
                + shadowOf((WebView) activity.findViewById(R.id.web)).getLastLoadedUrl());
        deepLinkFromTheClipboard(activity, link.get("text").getAsString());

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
        // links opened from outside: the host's DetailActivity answers the apexdata scheme
        Robolectric.buildActivity(DetailActivity.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse("apexdata://open?apexLinkidentify=example-link&from=mail"))).setup().pause().stop().destroy();
        Robolectric.buildActivity(DetailActivity.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse("apexdata://open?from=mail"))).setup().pause().stop().destroy();
        idle();
        // Idles two seconds while page exits reach the listeners.
        long end = System.currentTimeMillis() + 2000;
        MainLooper.idleUntil(() -> System.currentTimeMillis() > end);
    }

    /**
     * The deep-link module looks at the clipboard and hands the text to the asset's script in a
     * hidden WebView. Robolectric's WebView runs no JavaScript: the script's result (the README's
     * node check prints it) is handed back as evaluateJavascript does.
     */
    private static void deepLinkFromTheClipboard(MainActivity activity, String scriptResult)
            throws InterruptedException {
        ViewGroup content = activity.findViewById(android.R.id.content);
        WebView hidden = null;
        for (int i = 0; i < 100 && (null == hidden || null == shadowOf(hidden).getLastEvaluatedJavascript()); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
            View last = content.getChildAt(content.getChildCount() - 1);
            hidden = last instanceof WebView ? (WebView) last : null;
        }
        System.out.println("ExampleAppRun: WebView " + shadowOf(hidden).getLastLoadedUrl() + " evaluates "
                + shadowOf(hidden).getLastEvaluatedJavascript());
        System.out.println("ExampleAppRun: clipboard now \""
                + activity.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText() + "\"");
        shadowOf(hidden).getLastEvaluatedJavascriptCallback()
                .onReceiveValue(new JsonPrimitive(scriptResult).toString());
        for (int i = 0; i < 100 && 0 == SpUtils.getInt(activity, "apex_deeplink_data_status_key", 0); i++) {
            idle();
            Thread.sleep(100);
        }
        System.out.println("ExampleAppRun: match saved, status "
                + SpUtils.getInt(activity, "apex_deeplink_data_status_key", 0) + " "
                + SpUtils.getString(activity, "apex_deeplink_data_key", ""));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
