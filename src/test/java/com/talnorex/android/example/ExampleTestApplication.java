package com.talnorex.android.example;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

/**
 * The example app as Robolectric starts it: its process carries the package name, and it is on
 * Wi-Fi, as on a device.
 */
public class ExampleTestApplication extends ExampleApplication {

    @Override
    public void onCreate() {
        MainProcess.arrange(this);
        connectWifi(this);
        super.onCreate();
    }

    /** Robolectric reports no connected network by default; the SDK reads the type at its start. */
    public static void connectWifi(Context context) {
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(wifi);
    }
}
