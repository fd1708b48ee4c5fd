/*
 * Checks that the example application's own startup, which Robolectric runs before the test, has
 * already filled the SDK's shared state. The test calls no init itself. It only reads the
 * ApexBaseCache singleton and CacheUtil and compares the host's app id, market, language, log
 * level, debug flag, name, version, screen metrics, config version and network type.
 */
package com.talnorex.android.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.talnorex.android.basesdk.global.ApexBaseCache;
import com.talnorex.android.core.api.utils.CacheUtil;
import com.talnorex.android.example.ExampleTestApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The example host app starts the SDK in its Application.onCreate.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleTestApplication.class)
public class ApexAnalyticsStartTest {

    @Test
    public void hostAppStartCachesTheSdkState() {
        ApexBaseCache cache = ApexBaseCache.getInstance();
        assertEquals("example-app", cache.getAppId());
        assertEquals("example-market", cache.getMarketName());
        assertEquals("en", cache.getAppLanguage());
        assertEquals(2, CacheUtil.getsMinLevel());
        assertTrue(cache.isDebug());
        assertEquals("Apex Example", cache.getAppAppName());
        assertEquals("1.0", cache.getAppVersion());
        // Screen metrics are compared with strings, so the cache hands them back as text.
        assertEquals("320", cache.getScreenWidth());
        assertEquals("470", cache.getScreenHeight());
        assertEquals("1.0", cache.getScreenDensity());
        assertEquals("1.0#0", cache.getConfigVersion());
        assertEquals("wifi", cache.getNetworkType());
    }
}
