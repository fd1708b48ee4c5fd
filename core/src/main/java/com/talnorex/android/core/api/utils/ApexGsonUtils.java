package com.talnorex.android.core.api.utils;

import com.google.gson.Gson;
import com.talnorex.android.basesdk.utils.ABLog;

/**
 * Json与对象的相互转换
 */
public class ApexGsonUtils {
    private static final String TAG = ApexGsonUtils.class.getSimpleName();

    private static final Gson GSON = new Gson();

    /**
     * Returns null for bad JSON, so callers can test the result instead of catching.
     */
    public static <T> T json2Bean(String json, Class<T> cls) {
        try {
            return GSON.fromJson(json, cls);
        } catch (Exception e) {
            ABLog.e(TAG, "json2Bean() -> Exception:" + e.getMessage());
            return null;
        }
    }

    public static String toJsonStr(Object object) {
        return GSON.toJson(object);
    }
}
