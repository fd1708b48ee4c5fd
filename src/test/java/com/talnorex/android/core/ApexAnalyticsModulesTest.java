/*
 * One Robolectric test that starts the SDK with an advertising and a deep-link module against a
 * local server. Setters take their values before the config has arrived. The deep-link module
 * handles an activity's intent at once through OnEventsCallbackController's lifecycle dispatch.
 * Advertising starts only after the config arrives and then loads its popups. The config is stored
 * under "init_config", its logEnabled sets the minimum log level, and values set earlier survive
 * its arrival.
 */
package com.talnorex.android.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.talnorex.android.advertising.ApexAdvertising;
import com.talnorex.android.advertising.global.PopupCache;
import com.talnorex.android.basesdk.changelistener.OnEventsCallbackController;
import com.talnorex.android.basesdk.global.ApexBaseCache;
import com.talnorex.android.basesdk.mode.bean.AnalyticsSettings;
import com.talnorex.android.basesdk.mode.bean.ApexLocation;
import com.talnorex.android.basesdk.utils.SpUtils;
import com.talnorex.android.core.api.utils.CacheUtil;
import com.talnorex.android.deeplink.ApexDeeplink;
import com.talnorex.android.example.MainLooper;
import com.talnorex.android.example.MainProcess;
import com.talnorex.android.example.StandInServerRule;

import org.junit.ClassRule;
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

    @ClassRule
    public static final StandInServerRule sServer = new StandInServerRule();

    @Test
    public void modulesJoinAndTheHeldOneStartsOnceTheConfigArrives() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String server = sServer.baseUrl();
        // Collects each map the deep-link callback passes, so the test can count the calls.
        final List<Map<String, String>> received = new ArrayList<>();
        MainProcess.arrange(app);
        ApexAnalytics.getInstance().init(new AnalyticsSettings.SettingsBuilder(app)
                .setAppId("example-app").setAppLanguage("en").setLogLevel(5)
                .setServerRoot(server).setServerRootSdk(server)
                .addSdk(new ApexAdvertising().setServerRoot(server + "/nexus-analytics-config/popupAd/popupAds"))
                .addSdk(new ApexDeeplink().setServerRoot(server).setDeeplinkCallback((map, code, time) -> received.add(map)))
                .build());

        // The SDK is initialised before the config has arrived: these setters take their values.
        ApexAnalytics.getInstance().setAppLanguage("fr");
        ApexAnalytics.getInstance().setApexLocation(new ApexLocation("NL", "NH", "Haarlem"));
        assertEquals("fr", ApexBaseCache.getInstance().getAppLanguage());
        assertEquals("NL", ApexBaseCache.getInstance().getCountry());
        // No server root yet shows the advertising module has not started.
        assertNull(PopupCache.getInstance().getServerRoot());

        // Deep link started at once: the SDK's lifecycle dispatch reaches it.
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        activity.setIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("apexdata://open?apexLinkidentify=L1")));
        OnEventsCallbackController.getInstance().onActivityCreated(activity, null);
        // Exactly one callback: the link was handled once, synchronously.
        assertEquals(1, received.size());

        // Advertising (flag 100) starts once the config has arrived, and loads its popups.
        MainLooper.idleUntil(() -> null != PopupCache.getInstance().getMapPopupBean());
        // The popups are keyed by name; "all" holds the one served by the local server.
        assertEquals("Example popup", PopupCache.getInstance().getMapPopupBean().get("all").getPopupName());
        // The config is stored, and its logEnabled sets the log level to 2 outside debug mode.
        assertTrue(((String) SpUtils.getParam(app, "init_config", "")).contains("\"productName\":\"Apex Example\""));
        // The config's logEnabled replaces the level 5 given to the builder with 2.
        assertEquals(2, CacheUtil.getsMinLevel());
        // The language and country set before the config arrived are still in the cache after it.
        assertEquals("fr", ApexBaseCache.getInstance().getAppLanguage());
        assertEquals("NL", ApexBaseCache.getInstance().getCountry());
    }
}
