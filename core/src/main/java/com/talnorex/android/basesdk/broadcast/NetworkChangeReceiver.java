/*
 * One shared receiver listens for connectivity broadcasts. On each one it reads the current
 * network type through PhoneStateUtils, logs it and passes it to AnalyticsListenerController.
 * Calls to register and unRegister must be paired on the same context, because calling
 * unregisterReceiver for a receiver that is not registered throws IllegalArgumentException.
 */
package com.talnorex.android.basesdk.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.talnorex.android.basesdk.changelistener.AnalyticsListenerController;
import com.talnorex.android.basesdk.utils.ABLog;
import com.talnorex.android.basesdk.utils.PhoneStateUtils;

/**
 * Connectivity broadcasts: on each change it reads the network type and hands it to
 * AnalyticsListenerController, which notifies the listeners. The SDK's start registers it.
 */
public class NetworkChangeReceiver extends BroadcastReceiver implements IRegister {
    private static final String TAG = NetworkChangeReceiver.class.getSimpleName();

    private NetworkChangeReceiver() {
    }

    /**
     * The holder class creates the instance on the first getInstance() call, and JVM class
     * initialization makes that creation happen once across threads.
     */
    private static class NetworkChangeReceiverHolder {
        private static final NetworkChangeReceiver NETWORK_CHANGE_RECEIVER = new NetworkChangeReceiver();
    }

    public static NetworkChangeReceiver getInstance() {
        return NetworkChangeReceiverHolder.NETWORK_CHANGE_RECEIVER;
    }

    @Override
    public void register(Context context) {
        // Registered without a Handler, so onReceive runs on the main thread of the registering
        // process.
        context.registerReceiver(this, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    public void unRegister(Context context) {
        context.unregisterReceiver(this);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The type is read fresh from the context on each broadcast, not from the intent's extras.
        String networkType = PhoneStateUtils.getNetworkType(context);
        ABLog.i(TAG, "onReceive() -> networkType:" + networkType);
        AnalyticsListenerController.getInstance().notifyNetworkTypeChange(networkType);
    }
}
