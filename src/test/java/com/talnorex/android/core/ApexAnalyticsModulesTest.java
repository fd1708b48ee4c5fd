package com.talnorex.android.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.talnorex.android.advertising.ApexAdvertising;
import com.talnorex.android.advertising.global.PopupCache;
import com.talnorex.android.basesdk.changelistener.OnEventsCallbackController;
import com.talnorex.android.basesdk.global.ApexBaseCache;
import com.talnorex.android.basesdk.mode.bean.AnalyticsSettings;
import com.talnorex.android.basesdk.mode.bean.ApexLocation;
import com.talnorex.android.basesdk.utils.SpUtils;
import com.talnorex.android.deeplink.ApexDeeplink;
import com.talnorex.android.example.MainProcess;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ApexAnalyticsModulesTest {

    @Test
    public void modulesJoinAndTheHeldOneStartsOnTheStoredConfig() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A config stored by an earlier start: the config host can't be reached, so it is used.
        SpUtils.putParam(app, "init_config", "{\"logEnabled\":false}");
        final List<Map<String, String>> received = new ArrayList<>();
        MainProcess.arrange(app);
        ApexAnalytics.getInstance().init(new AnalyticsSettings.SettingsBuilder(app)
                .setAppId("app-1").setAppLanguage("en")
                .addSdk(new ApexAdvertising())
                .addSdk(new ApexDeeplink().setDeeplinkCallback((map, code, time) -> received.add(map)))
                .build());

        // Before the config has arrived the SDK is not initialised: these setters refuse.
        ApexAnalytics.getInstance().setAppLanguage("fr");
        ApexAnalytics.getInstance().setApexLocation(new ApexLocation("NL", "NH", "Haarlem"));
        assertEquals("en", ApexBaseCache.getInstance().getAppLanguage());
        assertEquals("", ApexBaseCache.getInstance().getCountry());
        assertNull(PopupCache.getInstance().getServerRoot());

        // Deep link started at once: the SDK's lifecycle dispatch reaches it.
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        activity.setIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("apexdata://open?apexLinkidentify=L1&x=2")));
        OnEventsCallbackController.getInstance().onActivityCreated(activity, null);
        assertEquals(1, received.size());
        assertEquals("L1", received.get(0).get("apexLinkidentify"));
        assertEquals("2", received.get(0).get("x"));

        // Advertising (flag 100) starts once the config fetch falls back to the stored config.
        for (int i = 0; i < 300 && null == PopupCache.getInstance().getServerRoot(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(PopupCache.getInstance().getServerRoot().endsWith("/popupAd/popupAds"));
        ApexAnalytics.getInstance().setAppLanguage("fr");
        ApexAnalytics.getInstance().setApexLocation(new ApexLocation("NL", "NH", "Haarlem"));
        assertEquals("fr", ApexBaseCache.getInstance().getAppLanguage());
        assertEquals("NL", ApexBaseCache.getInstance().getCountry());
    }
}
