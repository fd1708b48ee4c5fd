package com.talnorex.android.basesdk.utils;

import android.content.Context;

/**
 * Stand-in: the OAID comes from the device maker's identifier service, which is no part of this
 * build. With no such service on the device there is no OAID, and "" is returned.
 */
public class SADeviceUtils {

    public static String getOAID(Context context, boolean isCache) {
        return "";
    }
}
