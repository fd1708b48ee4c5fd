/*
 * Sends one HTML-deeplink event and one popup event through TaskController after a full SDK start,
 * then checks three outcomes. With reporting on and a live collector, both reports arrive carrying
 * the device and app fields. With the server root at a closed port, each event becomes a row in
 * the delay_report table of apex_data_cq. With reporting off, neither a post nor a row appears
 * once both tasks have logged that they drop their data.
 */
package com.talnorex.android.datacollect.executor.runnable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talnorex.android.advertising.executor.runnable.GeneratePopupEventData;
import com.talnorex.android.basesdk.global.ApexBaseCache;
import com.talnorex.android.basesdk.mode.bean.AnalyticsSettings;
import com.talnorex.android.basesdk.utils.SpUtils;
import com.talnorex.android.core.ApexAnalytics;
import com.talnorex.android.core.api.executor.TaskController;
import com.talnorex.android.core.api.utils.CacheUtil;
import com.talnorex.android.datacollect.external.ApexCollectSDKExternalTools;
import com.talnorex.android.example.MainLooper;
import com.talnorex.android.example.MainProcess;
import com.talnorex.android.example.StandInServerRule;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

/**
 * An instant event (html deeplink) and a popup event are posted as reports to the collector; when
 * the post fails they are kept in delay_report.
 */
@RunWith(RobolectricTestRunner.class)
public class InstantEventTest {

    /**
     * One collector serves the whole class, so its report list grows across tests.
     */
    @ClassRule
    public static final StandInServerRule sServer = new StandInServerRule();
    private Application app;

    @Before
    public void start() {
        app = RuntimeEnvironment.getApplication();
        MainProcess.arrange(app);
        // Runs again before each test. The server root points at the collector, and the market
        // name comes back in the reports as channelId.
        ApexAnalytics.getInstance().init(new AnalyticsSettings.SettingsBuilder(app).setAppId("app-1")
                .setMarketName("market-1").setServerRoot(sServer.baseUrl()).build());
        ApexAnalytics.getInstance().setShouldReport(true);
        // Stores a popup setting that is switched on and has one popup for the trigger page "all",
        // the page given to GeneratePopupEventData; its popupId 7 shows up in the stored popup
        // row.
        SpUtils.putParam(app, "apexadversingkey", "{\"switch1\":\"on\",\"mapPopupBean\":{\"all\":"
                + "{\"popupId\":7,\"popupName\":\"spring\",\"triggerPage\":\"all\"}}}");
    }

    private static void sendBoth() {
        TaskController.getInstance().submit(ApexCollectSDKExternalTools.postGenerateActivityHTMLEventData());
        TaskController.getInstance().submit(new GeneratePopupEventData(12, "all"));
    }

    @Test
    public void eventsReachTheCollectorWithTheDeviceAndAppFields() throws Exception {
        sendBoth();
        // Waits for exactly two reports, one per event; the loop then finds event types 8 and 12
        // among them.
        MainLooper.idleUntil(() -> sServer.reports().size() == 2);
        List<Integer> types = new ArrayList<>();
        for (String report : sServer.reports()) {
            JsonObject data = JsonParser.parseString(report).getAsJsonObject().getAsJsonObject("data");
            assertEquals("Apex Example", data.get("appName").getAsString());
            assertEquals("1.0", data.get("appVersion").getAsString());
            assertEquals("320x470@1.0", data.get("screenWidth").getAsString() + "x"
                    + data.get("screenHeight").getAsString() + "@" + data.get("screenDensity").getAsString());
            assertEquals("market-1", data.get("channelId").getAsString());
            assertEquals(ApexBaseCache.getInstance().getUuid(), data.get("uuid").getAsString());
            JsonObject event = data.getAsJsonArray("events").get(0).getAsJsonObject();
            assertTrue(event.get("timeStamp").getAsLong() > 0);
            types.add(event.get("eventType").getAsInt());
        }
        assertTrue(types.toString(), types.contains(8) && types.contains(12));
    }

    @Test
    public void failedPostsAreStoredInDelayReport() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            // The socket takes a free port and is closed when the try block ends, so the server
            // root names a port with nothing listening and the posts fail.
            ApexBaseCache.getInstance().setServerRoot("http://127.0.0.1:" + socket.getLocalPort());
        }
        sendBoth();
        // Rows are written only after a post fails, so the test polls the database until both
        // event types have one.
        MainLooper.idleUntil(() -> !rows(8).isEmpty() && !rows(12).isEmpty());
        // The columns are mode, label and value. The HTML event's row keeps mode 8, its label and
        // the report JSON as value; the popup row has mode 1 and the popup id as a string.
        assertEquals("8", rows(8).get(0).get(0));
        assertEquals("html deeplink", rows(8).get(0).get(1));
        assertTrue(rows(8).get(0).get(2).contains("\"channelId\":\"market-1\""));
        assertEquals("1", rows(12).get(0).get(0));
        assertTrue(rows(12).get(0).get(2).contains("\"popupId\":\"7\""));
    }

    @Test
    public void noReportNoPostNoRow() throws Exception {
        // Counted before sending, because reports from earlier tests stay on the shared server.
        int before = sServer.reports().size();
        ApexAnalytics.getInstance().setShouldReport(false);
        // Lowers the log level so the messages that dropped() waits for are written.
        CacheUtil.setLevel(Log.DEBUG);
        sendBoth();
        // both events are built and their tasks reach the point where they drop them
        MainLooper.idleUntil(() -> dropped("InstantEvent") && dropped("PopupEvent"));
        assertEquals(before, sServer.reports().size());
        assertTrue(rows(8).isEmpty() && rows(12).isEmpty());
    }

    /**
     * True once the task has logged, under its own tag, the exact message it writes when reporting
     * is off.
     */
    private static boolean dropped(String event) {
        return ShadowLog.getLogsForTag("ApexBaseSdk-" + event).stream()
                .anyMatch(log -> log.msg.equals(event + " run() -> don't should report data!"));
    }

    private List<List<String>> rows(int eventType) {
        List<List<String>> rows = new ArrayList<>();
        // With no database file nothing has been stored yet, and a read-only open of a missing
        // file would fail.
        if (!app.getDatabasePath("apex_data_cq").exists()) {
            return rows;
        }
        // Opened read-only and closed in finally, so the check does not leave a handle open on the
        // SDK's database.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("apex_data_cq").getPath(),
                null, SQLiteDatabase.OPEN_READONLY);
        try (Cursor c = db.rawQuery("select mode, label, value from delay_report where event_type = ?",
                new String[]{String.valueOf(eventType)})) {
            while (c.moveToNext()) {
                List<String> row = new ArrayList<>();
                for (int i = 0; i < 3; i++) {
                    row.add(c.getString(i));
                }
                rows.add(row);
            }
        } finally {
            db.close();
        }
        return rows;
    }
}
