package com.talnorex.android.basesdk.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * 配置读取工具
 */
public class ConfigUtils {
    private static final String TAG = ConfigUtils.class.getSimpleName();

    /**
     * Reads a manifest meta-data value of the application; null when it is absent.
     */
    public static String getMetaValue(Context context, String key) {
        if (null == context) {
            return null;
        }
        try {
            ApplicationInfo applicationInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (null == applicationInfo.metaData || null == applicationInfo.metaData.get(key)) {
                return null;
            }
            return String.valueOf(applicationInfo.metaData.get(key));
        } catch (PackageManager.NameNotFoundException e) {
            ABLog.e(TAG, "getMetaValue() -> Exception:" + e.getMessage());
            return null;
        }
    }
}
