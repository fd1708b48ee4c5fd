/*
 * Removes each list PV record whose inner map is null or empty from the map held by MonitorCache.
 * It then serializes what remains to JSON with GsonUtils and stores the result under the
 * "event_list_pv" key through SpUtils. It is a Runnable, so any thread or executor can run it.
 */
package com.talnorex.android.monitor.executor.runnable;

import android.text.TextUtils;

import com.talnorex.android.monitor.global.MonitorCache;
import com.talnorex.android.monitor.utils.GsonUtils;
import com.talnorex.android.monitor.utils.MLog;
import com.talnorex.android.monitor.utils.SpUtils;

import java.util.Iterator;
import java.util.Map;

/**
 * Features: 移除空的列表PV记录后,将其写入SharedPreferences.
 */
public class WriteListPvToSp implements Runnable {
    private static final String TAG = WriteListPvToSp.class.getSimpleName();

    @Override
    public void run() {
        Map<String, Map<String, String>> listPvBeans = MonitorCache.getInstance().getListPvBeans();
        if (null == listPvBeans) {
            MLog.e(TAG, "run() -> listPvBeans is null!");
            return;
        }

        Iterator<Map.Entry<String, Map<String, String>>> iterator = listPvBeans.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, Map<String, String>> listPvBean = iterator.next();
            // A null entry is only logged and kept, so it still goes into the serialized JSON.
            if (null == listPvBean) {
                MLog.e(TAG, "run() -> listPvBean is null!");
                continue;
            }
            Map<String, String> listFindPath = listPvBean.getValue();
            if (null == listFindPath || listFindPath.isEmpty()) {
                // Removing through the entry-set iterator changes the map that getListPvBeans
                // returned; for example, {"a":{}, "b":{"p":"3"}} is written as {"b":{"p":"3"}}.
                iterator.remove();
            }
        }
        String listPvBeansJsonStr = GsonUtils.toJsonStr(listPvBeans);
        // An empty JSON string leaves the previously stored value untouched.
        if (TextUtils.isEmpty(listPvBeansJsonStr)) {
            MLog.e(TAG, "run() -> listPvBeansJsonStr is null or empty!");
            return;
        }
        SpUtils.putParam(MonitorCache.getInstance().getContext(), "event_list_pv", listPvBeansJsonStr);
    }
}
