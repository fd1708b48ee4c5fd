/*
 * Process-wide registry that maps string keys to ApexDB instances in a static HashMap, so a
 * database object can be looked up by name from anywhere in the process.
 */
package com.talnorex.android.core.api.db;

import android.text.TextUtils;

import com.talnorex.android.basesdk.utils.ABLog;

import java.util.HashMap;
import java.util.Map;

public class ApexDBManager {

    private static final String TAG = ApexDBManager.class.getSimpleName();
    private ApexDBManager() {
    }

    private static Map<String, ApexDB> dbMap = new HashMap<>();

    public static void addApexDB(String key, ApexDB apexDB) {
        if (TextUtils.isEmpty(key)) {
            ABLog.e(TAG, "ApexDBManager -> addApexDB() : key=null");
            return;
        }

        if (null == apexDB) {
            ABLog.e(TAG, "ApexDBManager -> addApexDB() : apexDB=null");
            return;
        }

        // The first instance added under a key wins. A second add with the same key is logged and
        // ignored rather than replacing it, so removeApexDB must be called first to swap an
        // instance.
        if (dbMap.containsKey(key)) {
            ABLog.e(TAG, "ApexDBManager -> addApexDB() apexDB已存在 ");
            return;
        }

        dbMap.put(key, apexDB);
    }

    public static void removeApexDB(String key) {
        if (!TextUtils.isEmpty(key)) {
            if (dbMap.containsKey(key)) {
                dbMap.remove(key);
                return;
            }
        }

        // Reached for an empty key or for a key that is not registered; in both cases the method
        // only logs.
        ABLog.e(TAG, "ApexDBManager -> addApexDB() key=null or key不存在于集合中");
    }

    public static ApexDB getApexDB(String key) {
        if (TextUtils.isEmpty(key)) {
            ABLog.e(TAG, "ApexDBManager -> addApexDB() : key=null");
            return null;
        }

        // Empty keys and unknown keys both yield null.
        if (!dbMap.containsKey(key)) {
            ABLog.e(TAG, "ApexDBManager -> addApexDB() key不存在 ");
            return null;
        }

        return dbMap.get(key);
    }

}
