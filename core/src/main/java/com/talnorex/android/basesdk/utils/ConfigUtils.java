package com.talnorex.android.basesdk.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.talnorex.android.core.api.utils.ApexRefUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Map;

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

    /**
     * The page name of a path from AssembleXpath: its element 1.
     */
    public static String getPageClassName(ArrayList<String> viewPath) {
        if (null == viewPath || viewPath.size() < 2) {
            return null;
        }
        return viewPath.get(1);
    }

    /**
     * Reads the key of an adapter item along a dotted data path such as "id" or "goods.id": each
     * step is a Map key or a field of the object. "" when the path or a value on it is missing.
     */
    public static String getDataKey(Object item, String dataPath) {
        if (null == item || TextUtils.isEmpty(dataPath)) {
            return "";
        }
        Object value = item;
        for (String name : dataPath.split("\\.")) {
            if (value instanceof Map) {
                value = ((Map<?, ?>) value).get(name);
            } else {
                Field field = ApexRefUtils.getField(value.getClass(), name);
                try {
                    field.setAccessible(true);
                    value = field.get(value);
                } catch (Exception e) {
                    ABLog.e(TAG, "getDataKey() -> " + dataPath + " Exception:" + e.getMessage());
                    return "";
                }
            }
            if (null == value) {
                return "";
            }
        }
        return String.valueOf(value);
    }
}
