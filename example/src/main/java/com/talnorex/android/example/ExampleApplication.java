/*
 * Starts the SDK when the application is created. It reads the server root and registers the
 * host's listeners. It then builds one AnalyticsSettings that points the core, the advertising
 * module and the deep-link module at that same server.
 */
package com.talnorex.android.example;

import android.app.Application;
import android.util.Log;

import com.talnorex.android.advertising.ApexAdvertising;
import com.talnorex.android.basesdk.mode.bean.AnalyticsSettings;
import com.talnorex.android.core.ApexAnalytics;
import com.talnorex.android.deeplink.ApexDeeplink;

/**
 * The host app's part: it starts the SDK with its settings.
 */
public class ExampleApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // The stand-in server's address (README): system property "apex.server".
        String server = System.getProperty("apex.server", "http://localhost:8080");
        // The listeners are added before init(), so they are already registered when the SDK
        // starts.
        HostListeners.register(this);
        ApexAnalytics.getInstance().init(new AnalyticsSettings.SettingsBuilder(this)
                .setAppId("example-app")
                .setMarketName("example-market")
                .setAppLanguage("en")
                .setLogLevel(2)
                .setDebug(true)
                .setServerRoot(server)
                .setServerRootSdk(server)
                .addSdk(new ApexAdvertising().setServerRoot(server + "/nexus-analytics-config/popupAd/popupAds"))
                .addSdk(new ApexDeeplink().setServerRoot(server)
                        .setDeeplinkCallback((link, code, time) -> Log.i("HostDeeplink", "onReceive " + link)))
                .build());
    }
}
