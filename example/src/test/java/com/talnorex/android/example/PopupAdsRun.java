/*
 * Plays one popup-ad session in the example app under Robolectric and prints each outcome instead
 * of asserting it. A local server serves a writable copy of the data folder. The run waits until
 * the merged popup config is saved, then moves between activities with ActivityControllers in
 * Android's lifecycle order. At each stop the show helper advances the main looper past the
 * popup's trigger delay and checks whether the top child of the content view carries the popup
 * tag. Later steps read back the server's reports, the saved config, the image cache and the
 * delay_report table.
 */
package com.talnorex.android.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talnorex.android.advertising.R;
import com.talnorex.android.advertising.activity.ApexWebView;
import com.talnorex.android.advertising.executor.runnable.InitAdvertisingData;
import com.talnorex.android.advertising.global.PopupCache;
import com.talnorex.android.advertising.utils.ApexFileUtils;
import com.talnorex.android.advertising.view.ApexPopupViewManage;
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
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.Arrays;
import java.util.stream.Stream;

import stubs.StandInServer;

/**
 * Popup ads in the example app against a stand-in server serving a copy of stubs/data: the config
 * is merged, the user goes main screen (its fragment's popup) -> details (the page's popup) -> the
 * link page (the "all" popup) -> back -> the details button (the popup it arms), each shown popup
 * is tapped or closed and drawn to target/popup-*.png; a failed report goes to delay_report, and
 * the server's admin switches popups off. Run it with the README's command.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleTestApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PopupAdsRun {

    /**
     * Writable copy of stubs/data that the server serves, so the switch can be rewritten at the
     * end without touching stubs/data.
     */
    private static final File DATA = new File("target/popup-run-data");
    private static StandInServer sServer;

    @BeforeClass
    public static void startServer() throws Exception {
        // Files.walk lists each directory before its contents, so copying a directory entry
        // creates the empty directory that its files are copied into next.
        try (Stream<Path> files = Files.walk(new File("stubs/data").toPath())) {
            for (Path from : (Iterable<Path>) files::iterator) {
                // The root relativizes to an empty path, which resolves to DATA itself.
                Path to = DATA.toPath().resolve(new File("stubs/data").toPath().relativize(from));
                // Directories that already exist from an earlier run are skipped, because copying
                // onto a non-empty directory would fail even with REPLACE_EXISTING.
                if (!Files.isDirectory(to)) {
                    // Overwriting restores files an earlier run changed, such as popup.json after
                    // it was switched to "off".
                    Files.copy(from, to, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
        // Started with port 0; the restart near the end reads the port back from baseUrl() so the
        // base URL stays the same.
        sServer = StandInServer.start(0, DATA.getPath());
        // Set in @BeforeClass so the server address is in place before the test method runs.
        System.setProperty("apex.server", sServer.baseUrl());
    }

    @AfterClass
    public static void stopServer() {
        // sServer is reassigned by the restart inside the test, so this stops whichever server was
        // started last.
        sServer.stop();
    }

    @Test
    public void popups() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The empty default means the merged config has not been stored yet.
        MainLooper.idleUntil(() -> !"".equals(SpUtils.getParam(app, "apexadversingkey", "")));
        System.out.println("merged apexadversingkey: " + SpUtils.getParam(app, "apexadversingkey", ""));

        // setup() takes the activity through create, start and resume, which is where its popup
        // gets scheduled.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // The fragment's popup uses a 3 s delay; tapping its image starts the next activity, which
        // started then takes.
        View popup = show(main.get(), 3, "popup-fragment");
        popup.findViewById(R.id.pop_layout_image).performClick();
        Intent next = started(main.get());

        // Pause the old activity, set up the new one, then stop the old one, in the order Android
        // uses when it opens a new activity.
        main.pause();
        ActivityController<DetailActivity> detail = Robolectric.buildActivity(DetailActivity.class, next).setup();
        main.stop();
        popup = show(detail.get(), 2, "popup-detail");
        popup.findViewById(R.id.pop_layout_image).performClick();
        next = started(detail.get());

        detail.pause();
        ActivityController<ApexWebView> web = Robolectric.buildActivity(ApexWebView.class, next).setup();
        detail.stop();
        // The WebView is the first child of ApexWebView's content view; its last loaded URL is the
        // popup's link.
        WebView webView = (WebView) ((ViewGroup) web.get().findViewById(android.R.id.content)).getChildAt(0);
        System.out.println("ApexWebView loads " + shadowOf(webView).getLastLoadedUrl());
        popup = show(web.get(), 2, "popup-all");
        // The close button should detach the popup, which the next line prints.
        popup.findViewById(R.id.pop_layout_delete).performClick();
        System.out.println("close -> popup attached: " + popup.isAttachedToWindow());

        System.out.println("back to the details page, then to the main screen (each popup was used today):");
        // Going back reverses the order: pause the top activity, restart and resume the one below
        // it, then stop and destroy the top.
        web.pause();
        detail.restart().resume();
        web.stop().destroy();
        // A null png only prints whether a popup showed; each popup has already been used today.
        show(detail.get(), 3, null);
        detail.pause();
        main.restart().resume();
        detail.stop().destroy();
        show(main.get(), 3, null);

        // Tapping the details button arms the popup that shows on the page it opens.
        main.get().findViewById(com.talnorex.android.example.R.id.details).performClick();
        main.pause();
        detail = Robolectric.buildActivity(DetailActivity.class, started(main.get())).setup();
        main.stop();
        popup = show(detail.get(), 2, "popup-click");
        // With the server down, the report for the next tap cannot be sent.
        sServer.stop();
        System.out.println("collector stopped; tap outside the image:");
        popup.performClick();
        // Real time for the background sending thread to fail before the looper is polled for the
        // stored row.
        Thread.sleep(1000);
        // Waits for exactly one row of event type 17 in the delay_report table.
        MainLooper.idleUntil(() -> 1 == delayReports(app, 17));
        System.out.println("delay_report rows of event 17: " + delayReports(app, 17));

        for (String report : sServer.reports()) {
            // Each report body holds its event at data.events[0].
            JsonObject event = JsonParser.parseString(report).getAsJsonObject().getAsJsonObject("data")
                    .getAsJsonArray("events").get(0).getAsJsonObject();
            System.out.println("collector got event " + event.get("eventType") + " timeStamp=" + event.get("timeStamp")
                    + " popup=" + event.getAsJsonObject("value").get("popupName"));
        }
        // The config saved in preferences holds clickCount and triggerTime per popup, keyed in
        // mapPopupBean.
        JsonObject saved = JsonParser.parseString((String) SpUtils.getParam(app, "apexadversingkey", "")).getAsJsonObject();
        for (java.util.Map.Entry<String, JsonElement> entry : saved.getAsJsonObject("mapPopupBean").entrySet()) {
            JsonObject bean = entry.getValue().getAsJsonObject();
            System.out.println("saved " + bean.get("popupName") + ": clickCount=" + bean.get("clickCount")
                    + " triggerTime=" + bean.get("triggerTime"));
        }
        System.out.println("image cache " + ApexFileUtils.getDiskCachePath() + ": "
                + Arrays.toString(new File(ApexFileUtils.getDiskCachePath()).list()));

        // the server's admin switches popups off; the module asks again, as on its next start
        String json = new String(Files.readAllBytes(new File(DATA, "popup.json").toPath()), StandardCharsets.UTF_8);
        // Every quoted "on" value in the file becomes "off".
        Files.write(new File(DATA, "popup.json").toPath(), json.replace("\"on\"", "\"off\"").getBytes(StandardCharsets.UTF_8));
        // Restarted on the same port so the address the module already uses still reaches it.
        sServer = StandInServer.start(java.net.URI.create(sServer.baseUrl()).getPort(), DATA.getPath());
        // Runs the config request directly on the test thread; the looper is then idled until the
        // cache reports popups closed.
        new InitAdvertisingData().run();
        MainLooper.idleUntil(() -> PopupCache.getInstance().isClosePopup());
        System.out.println("switch1 off -> isClosePopup: " + PopupCache.getInstance().isClosePopup());
        // Pausing and resuming the details page gives it another chance to schedule a popup, which
        // show then checks for.
        detail.pause();
        detail.resume();
        show(detail.get(), 3, null);
    }

    /** Lets the image downloads finish, then waits out the trigger delay; draws what shows. */
    private static View show(Activity activity, int seconds, String png) throws Exception {
        // One hundred rounds of idling with 10 ms sleeps give background image downloads about a
        // second of real time to post back to the main looper.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Stops 500 ms short of the delay, for example 2500 ms for 3 s, so a popup shown too early
        // is caught.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(seconds * 1000L - 500));
        // A shown popup is added as the last child of the content view.
        View popup = content.getChildAt(content.getChildCount() - 1);
        boolean early = null != popup.getTag(ApexPopupViewManage.popupViewTag);
        // Another 600 ms puts the clock 100 ms past the delay, for example 3100 ms for 3 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        popup = content.getChildAt(content.getChildCount() - 1);
        boolean shown = null != popup.getTag(ApexPopupViewManage.popupViewTag);
        System.out.println(activity.getLocalClassName() + ": popup before " + seconds + " s: " + early + ", after: " + shown);
        if (shown && null != png) {
            // The decor view covers the whole window, so the drawing includes the popup over the
            // page.
            View screen = activity.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream(new File("target", png + ".png"))) {
                // The quality value of 100 has no effect on PNG, which is lossless.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("drawn to target/" + png + ".png");
        }
        // Null when nothing showed; callers that tap the result expect a popup.
        return shown ? popup : null;
    }

    private static Intent started(Activity activity) {
        // Takes the next started intent off the shadow's queue, so each call gets the next one.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        System.out.println("started " + intent.getComponent().getShortClassName() + " adImgHref=" + intent.getStringExtra("adImgHref"));
        return intent;
    }

    private static long delayReports(Application app, int eventType) {
        // Returns 0 until the SDK has created its database, since opening a missing file read-only
        // would fail.
        if (!app.getDatabasePath("apex_data_cq").exists()) {
            return 0;
        }
        SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("apex_data_cq").getPath(), null, SQLiteDatabase.OPEN_READONLY);
        try {
            // Counts the rows whose event_type matches, passed as a bound argument.
            return DatabaseUtils.queryNumEntries(db, "delay_report", "event_type = ?", new String[]{String.valueOf(eventType)});
        } finally {
            db.close();
        }
    }
}
