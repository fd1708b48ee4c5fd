/*
 * Collects the app name, version name and screen metrics from the ApexBaseCache context and stores
 * them in the cache as strings. CrashController later prints these values into its trace file.
 * doInit() needs the cache's context to be set first.
 */
package com.talnorex.android.basesdk.controller;

import android.util.DisplayMetrics;

import com.talnorex.android.basesdk.global.ApexBaseCache;
import com.talnorex.android.basesdk.utils.PhoneStateUtils;

/**
 * 设备状态缓存器
 */
public class PhoneStateController implements IController {
    private static final String TAG = PhoneStateController.class.getSimpleName();

    private PhoneStateController() {

    }

    private static class PhoneStateControllerHolder {
        private static final PhoneStateController PHONE_STATE_CONTROLLER = new PhoneStateController();
    }

    public static PhoneStateController getInstance() {
        return PhoneStateControllerHolder.PHONE_STATE_CONTROLLER;
    }

    @Override
    public void doInit() {
        // Both values are looked up through PhoneStateUtils from the same cached context, and they
        // replace any earlier values in the cache.
        ApexBaseCache.getInstance().setAppAppName(PhoneStateUtils.getAppName(ApexBaseCache.getInstance().getContext()));
        ApexBaseCache.getInstance().setAppVersion(PhoneStateUtils.getVersionName(ApexBaseCache.getInstance().getContext()));

        // Each metric is stored as text. For example, a density of 2.0f becomes "2.0" and a
        // widthPixels of 1080 becomes "1080", exactly as String.valueOf prints them.
        final DisplayMetrics displayMetrics = PhoneStateUtils.getDisplayMetrics(ApexBaseCache.getInstance().getContext());
        ApexBaseCache.getInstance().setScreenDensity(String.valueOf(displayMetrics.density));
        ApexBaseCache.getInstance().setScreenHeight(String.valueOf(displayMetrics.heightPixels));
        ApexBaseCache.getInstance().setScreenWidth(String.valueOf(displayMetrics.widthPixels));
    }

    @Override
    public void onDestroy() {

    }
}
