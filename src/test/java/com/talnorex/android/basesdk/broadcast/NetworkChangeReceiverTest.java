/*
 * A single Robolectric test that starts the SDK against a local server from StandInServerRule and
 * waits for its config. It then reports a wifi connection with a CONNECTIVITY_ACTION broadcast. It
 * checks that the network-type listener still added hears "wifi" once, the removed one hears
 * nothing, and the cache records "wifi". It also checks that the change leads to an app secret and
 * an access token being fetched and stored in the "apex_sp" shared preferences.
 */
package com.talnorex.android.basesdk.broadcast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;

import com.talnorex.android.advertising.ApexAdvertising;
import com.talnorex.android.basesdk.global.ApexBaseCache;
import com.talnorex.android.basesdk.mode.bean.AnalyticsSettings;
import com.talnorex.android.core.ApexAnalytics;
import com.talnorex.android.core.api.ApexApi;
import com.talnorex.android.core.api.callback.OnNetworkTypeChangeListener;
import com.talnorex.android.core.api.utils.CacheUtil;
import com.talnorex.android.example.ExampleTestApplication;
import com.talnorex.android.example.MainLooper;
import com.talnorex.android.example.MainProcess;
import com.talnorex.android.example.StandInServerRule;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class NetworkChangeReceiverTest {

    /**
     * A class rule, so one local server serves the whole class.
     */
    @ClassRule
    public static final StandInServerRule sServer = new StandInServerRule();

    @Test
    public void connectivityChangeReachesListenersAndFetchesSecretAndToken() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Sets the process up as the app's main one; in another process init returns without
        // starting the SDK (see ApexAnalyticsInitTest).
        MainProcess.arrange(app);
        ApexAnalytics.getInstance().init(new AnalyticsSettings.SettingsBuilder(app).setAppId("example-app")
                .setServerRoot(sServer.baseUrl()).setServerRootSdk(sServer.baseUrl()).addSdk(new ApexAdvertising().setServerRoot(sServer.baseUrl() + "/nexus-analytics-config/popupAd/popupAds"))
                .build());
        // The config arrives asynchronously, so the main looper is run until it is cached.
        MainLooper.idleUntil(() -> null != CacheUtil.getConfig());
        assertEquals(sServer.baseUrl(), CacheUtil.getConfig().getAppSecretUrl());
        assertEquals(sServer.baseUrl(), CacheUtil.getServerRoot());

        List<String> kept = new CopyOnWriteArrayList<>();
        List<String> removed = new CopyOnWriteArrayList<>();
        // Held in a variable because removal needs the very instance added; a second removed::add
        // would be a different object.
        OnNetworkTypeChangeListener removedListener = removed::add;
        ApexApi.addOnNetworkTypeChangeListener(kept::add);
        ApexApi.addOnNetworkTypeChangeListener(removedListener);
        ApexApi.removeOnNetworkTypeChangeListener(removedListener);

        // Puts the device on wifi before the broadcast, so the receiver reads "wifi" as the new
        // network type.
        ExampleTestApplication.connectWifi(app);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));

        SharedPreferences sp = app.getSharedPreferences("apex_sp", Context.MODE_PRIVATE);
        // Runs the looper until the access token is saved, after which the listener, cache and
        // secret are checked.
        MainLooper.idleUntil(() -> sp.contains("ApexBaseSP_SP_KEY_ACCESS_TOKEN"));
        assertEquals(Collections.singletonList("wifi"), kept);
        assertTrue(removed.isEmpty());
        assertEquals("wifi", ApexBaseCache.getInstance().getNetworkType());
        assertEquals("example-app-secret", CacheUtil.getAppSecret());

        // The online token is saved with the ip and the end time (ms) that it carries.
        String token = sp.getString("ApexBaseSP_SP_KEY_ACCESS_TOKEN", "");
        long endTime = sp.getLong("ApexBaseSP_SP_KEY_TOKEN_END_TIME", 0);
        assertTrue(token, token.startsWith("online-example-app-"));
        // The end time is stored in milliseconds but the token carries it in seconds; for example,
        // an end time of 5000 ms gives "&end_ts=5".
        assertTrue(token, token.endsWith("&ip=" + sp.getString("ApexBaseSP_SP_KEY_TOKEN_IP", "") + "&end_ts=" + endTime / 1000));
        assertTrue(endTime > System.currentTimeMillis());
    }
}
