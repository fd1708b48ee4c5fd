/*
 * Tests of ApexAnalytics.init. Null settings, an empty app id and a null context each make init
 * throw, and a second process of the app returns without caching anything. A manifest "marketname"
 * entry wins over the builder's market name, and a second init keeps the first app id. The default
 * crash handler becomes the CrashController singleton: it passes a crash to the handler set before
 * init and writes a trace file under external storage at ".apex/crash_log".
 */
package com.talnorex.android.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Environment;

import com.talnorex.android.basesdk.controller.CrashController;
import com.talnorex.android.basesdk.global.ApexBaseCache;
import com.talnorex.android.basesdk.mode.bean.AnalyticsSettings;
import com.talnorex.android.example.MainProcess;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ApexAnalyticsInitTest {

    /**
     * A shared builder; tests change fields such as the app id before building.
     */
    private static AnalyticsSettings.SettingsBuilder settings(Application app) {
        return new AnalyticsSettings.SettingsBuilder(app).setAppId("app-1").setMarketName("settings-market");
    }

    @Test
    public void guardsThrowOrReturnBeforeAnythingIsCached() {
        Application app = RuntimeEnvironment.getApplication();
        MainProcess.arrange(app);
        int thrown = 0;
        // The settings are built outside the try, so building with an empty id or a null context
        // must not throw; the throws counted come from init.
        for (AnalyticsSettings bad : new AnalyticsSettings[]{null,
                new AnalyticsSettings.SettingsBuilder(app).setAppId("").build(),
                new AnalyticsSettings.SettingsBuilder(null).setAppId("app-1").build()}) {
            try {
                ApexAnalytics.getInstance().init(bad);
            } catch (RuntimeException e) {
                thrown++;
            }
        }
        // Three means each bad input threw; one that slipped through would leave the count at two.
        assertEquals(3, thrown);

        // A second process of the app ("pkg:remote") returns without starting the SDK.
        MainProcess.arrange(app.getPackageName() + ":remote");
        ApexAnalytics.getInstance().init(settings(app).setAppId("remote-app").build());
        // Only checks the id was not taken, because the cache may still hold an earlier value.
        assertNotEquals("remote-app", ApexBaseCache.getInstance().getAppId());
    }

    @Test
    public void manifestMarketNameWinsAndCrashHandlerIsInstalledOnce() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo packageInfo = shadowOf(app.getPackageManager())
                .getInternalMutablePackageInfo(app.getPackageName());
        // The metadata is placed in the package info before init, so init reads the manifest
        // market name from it.
        packageInfo.applicationInfo.metaData = new Bundle();
        packageInfo.applicationInfo.metaData.putString("marketname", "manifest-market");

        final List<Throwable> previous = new ArrayList<>();
        // The handler set before init records what it receives, so forwarding by the crash handler
        // can be checked.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> previous.add(e));
        MainProcess.arrange(app);
        ApexAnalytics.getInstance().init(settings(app).build());
        assertEquals("manifest-market", ApexBaseCache.getInstance().getMarketName());

        // Without a flag-100 module the setters take their values, and a second start is refused.
        ApexAnalytics.getInstance().setAppLanguage("fr");
        assertEquals("fr", ApexBaseCache.getInstance().getAppLanguage());
        ApexAnalytics.getInstance().init(settings(app).setAppId("second-app").build());
        // The second init with "second-app" is refused, so the cached id stays "app-1".
        assertEquals("app-1", ApexBaseCache.getInstance().getAppId());
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        // After two inits the default handler is the singleton itself.
        assertSame(CrashController.getInstance(), handler);

        // Mounted storage and the write permission are both needed for the trace file to be
        // written.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        RuntimeException crash = new RuntimeException("boom");
        // Calls the handler directly, so no thread actually dies.
        handler.uncaughtException(Thread.currentThread(), crash);

        // The earlier handler received exactly this crash, once.
        assertEquals(1, previous.size());
        assertSame(crash, previous.get(0));
        File[] traces = new File(Environment.getExternalStorageDirectory(), ".apex/crash_log").listFiles();
        assertEquals(1, traces.length);
        // The name holds the write time as year-month-day, then hour-minute-second, e.g. digits in
        // the form apex_dddd-dd-dd_dd-dd-dd.trace.
        assertTrue(traces[0].getName().matches("apex_\\d{4}-\\d\\d-\\d\\d_\\d\\d-\\d\\d-\\d\\d\\.trace"));
        String trace = new String(Files.readAllBytes(traces[0].toPath()), StandardCharsets.UTF_8);
        // The trace carries the manifest market name, not "settings-market".
        assertTrue(trace, trace.contains("MarketName Id:manifest-market"));
        assertTrue(trace, trace.contains("java.lang.RuntimeException: boom"));
    }
}
