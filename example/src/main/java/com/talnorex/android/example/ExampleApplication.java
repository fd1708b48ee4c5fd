package com.talnorex.android.example;

import android.app.Application;

import com.talnorex.android.basesdk.mode.bean.AnalyticsSettings;
import com.talnorex.android.core.ApexAnalytics;

/**
 * The host app's part: it starts the SDK with its settings.
 */
public class ExampleApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        HostListeners.register(this);
        ApexAnalytics.getInstance().init(new AnalyticsSettings.SettingsBuilder(this)
                .setAppId("example-app")
                .setMarketName("example-market")
                .setAppLanguage("en")
                .setLogLevel(2)
                .setDebug(true)
                .build());
    }
}
