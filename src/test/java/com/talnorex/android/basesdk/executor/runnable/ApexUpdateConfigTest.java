package com.talnorex.android.basesdk.executor.runnable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.talnorex.android.advertising.ApexAdvertising;
import com.talnorex.android.advertising.global.PopupCache;
import com.talnorex.android.basesdk.global.ApexBaseCache;
import com.talnorex.android.basesdk.mode.bean.AnalyticsSettings;
import com.talnorex.android.basesdk.utils.SpUtils;
import com.talnorex.android.core.ApexAnalytics;
import com.talnorex.android.core.api.utils.CacheUtil;
import com.talnorex.android.example.MainLooper;
import com.talnorex.android.example.MainProcess;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.net.ServerSocket;
import java.util.concurrent.ScheduledFuture;

/**
 * The config fetch when the server fails: nothing listens at a closed loopback port.
 */
@RunWith(RobolectricTestRunner.class)
public class ApexUpdateConfigTest {

    @Test
    public void withNoStoredConfigTheModuleWaitsAndTenTriesEndTheFetchAStoredOneIsUsed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String closed;
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = "http://127.0.0.1:" + socket.getLocalPort();
        }
        AnalyticsSettings settings = new AnalyticsSettings.SettingsBuilder(app).setAppId("example-app")
                .setAppLanguage("en").setServerRootSdk(closed).addSdk(new ApexAdvertising().setServerRoot(closed)).build();
        MainProcess.arrange(app);
        ApexAnalytics.getInstance().init(settings);
        ScheduledFuture<?> fetch = ReflectionHelpers.getField(ApexAnalytics.getInstance(), "mUpdateConfigSF");
        // Nine tries have failed (one each 15 s): the fetch goes on.
        for (int i = 0; i < 9; i++) {
            ApexAnalytics.getInstance().updateConfig(false);
        }
        assertFalse(fetch.isCancelled());
        // The start's own try fails as the tenth: the fetch ends, and the module still waits.
        // The SDK itself is initialised: its setters take their values.
        MainLooper.idleUntil(fetch::isCancelled);
        assertNull(PopupCache.getInstance().getServerRoot());
        ApexAnalytics.getInstance().setAppLanguage("fr");
        assertEquals("fr", ApexBaseCache.getInstance().getAppLanguage());

        // At a later start the config stored by an earlier one is used, and the module starts.
        SpUtils.putParam(app, "init_config", "{\"logEnabled\":false,\"productName\":\"Stored\"}");
        MainProcess.arrange(app);
        ApexAnalytics.getInstance().init(settings);
        MainLooper.idleUntil(() -> null != PopupCache.getInstance().getServerRoot());
        assertEquals("Stored", CacheUtil.getConfig().getProductName());
        ApexAnalytics.getInstance().setAppLanguage("fr");
        assertEquals("fr", ApexBaseCache.getInstance().getAppLanguage());
    }
}
