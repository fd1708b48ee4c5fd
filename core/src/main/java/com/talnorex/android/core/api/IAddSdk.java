/*
 * Contract for initialising an SDK with a context, Config and app key, and for reading integer
 * status flags.
 */
package com.talnorex.android.core.api;

import android.content.Context;

import com.talnorex.android.core.api.mode.Config;

public interface IAddSdk {
    void initSdk(Context context, Config config, String appKey);
    int getInitSdkFlag();
    int  initDefaultConfig();
}
