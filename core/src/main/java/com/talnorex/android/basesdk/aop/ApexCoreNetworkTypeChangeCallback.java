/*
 * Receives network type changes and stores each new value in ApexCoreCache, where getNetworkType()
 * returns it.
 */
package com.talnorex.android.basesdk.aop;

import com.talnorex.android.basesdk.global.ApexCoreCache;
import com.talnorex.android.core.api.callback.OnNetworkTypeChangeListener;

public class ApexCoreNetworkTypeChangeCallback implements OnNetworkTypeChangeListener {

    public ApexCoreNetworkTypeChangeCallback () {
    }

    @Override
    public void networkTypeChange(String networkType) {
        ApexCoreCache.getInstance().setNetworkType(networkType);
    }
}
