package com.talnorex.android.datacollect.executor.runnable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import com.talnorex.android.advertising.executor.runnable.GeneratePopupEventData;
import com.talnorex.android.basesdk.global.ApexBaseCache;
import com.talnorex.android.basesdk.mode.bean.AnalyticsSettings;
import com.talnorex.android.basesdk.utils.SpUtils;
import com.talnorex.android.core.ApexAnalytics;
import com.talnorex.android.core.api.executor.TaskController;
import com.talnorex.android.datacollect.external.ApexCollectSDKExternalTools;
import com.talnorex.android.datacollect.model.bean.TrackEvent;
import com.talnorex.android.datacollect.utils.MD5Utils;
import com.talnorex.android.example.MainProcess;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

/**
 * Events whose post fails (nothing listens at the collector's address) are kept in delay_report.
 */
@RunWith(RobolectricTestRunner.class)
public class InstantEventTest {

    private Application app;

    @Before
    public void start() throws Exception {
        app = RuntimeEnvironment.getApplication();
        MainProcess.arrange(app);
        ApexAnalytics.getInstance().init(new AnalyticsSettings.SettingsBuilder(app)
                .setAppId("app-1").setMarketName("market-1").build());
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        ApexBaseCache.getInstance().setServerRoot("http://127.0.0.1:" + port + "/collect");
    }

    @Test
    public void failedPostsAreStoredInDelayReport() throws Exception {
        ApexAnalytics.getInstance().setShouldReport(true);
        TaskController.getInstance().submit(ApexCollectSDKExternalTools.postGenerateActivityHTMLEventData());
        List<String> row = waitForRow(8);
        assertEquals("8", row.get(0));
        assertEquals("html deeplink", row.get(1));
        assertTrue(row.get(2), row.get(2).contains("\"channelId\":\"market-1\""));

        // A popup event goes the same way through its own copy, PopupEvent.
        String key = MD5Utils.getMD5("com.example.PageA");
        SpUtils.putParam(app, "apexadversingkey", "{\"switch1\":\"on\",\"mapPopupBean\":{\"" + key
                + "\":{\"popupId\":7,\"popupName\":\"spring\",\"triggerPage\":\"" + key + "\"}}}");
        TaskController.getInstance().submit(new GeneratePopupEventData(12, key));
        row = waitForRow(12);
        assertEquals("1", row.get(0));
        assertTrue(row.get(2), row.get(2).contains("\"popupId\":\"7\""));
    }

    @Test
    public void noReportNoPostNoRow() throws Exception {
        ApexAnalytics.getInstance().setShouldReport(false);
        new InstantEvent(new TrackEvent.EventBuilder().setMode(1).setEventType(1)
                .setLabel("cold").setValue("{\"eventType\":1}").build()).run();
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, rows(1).size());
    }

    @Test
    public void md5IsLowerHexAndFailsAsErrorMd5() {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", MD5Utils.getMD5("abc"));
        assertEquals("error_md5", MD5Utils.getMD5(null));
    }

    private List<String> waitForRow(int eventType) throws Exception {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            List<List<String>> rows = rows(eventType);
            if (!rows.isEmpty()) {
                return rows.get(0);
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no delay_report row for event type " + eventType);
    }

    private List<List<String>> rows(int eventType) {
        List<List<String>> rows = new ArrayList<>();
        if (!app.getDatabasePath("apex_data_cq").exists()) {
            return rows;
        }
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
