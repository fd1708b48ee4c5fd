/*
 * Removes each element PV record whose inner map is null or empty from the map held by
 * MonitorCache. It then serializes what remains to JSON with GsonUtils and stores the result under
 * the "event_elem_pv" key through SpUtils. It is a Runnable, so any thread or executor can run it.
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
 * Features: 移除空的元素PV记录后,将其写入SharedPreferences.
 */
public class WriteElemPvToSp implements Runnable {
    private static final String TAG = WriteElemPvToSp.class.getSimpleName();

    @Override
    public void run() {
        Map<String, Map<String, String>> elemPvBeans = MonitorCache.getInstance().getElemPvBeans();
        if (null == elemPvBeans) {
            MLog.e(TAG, "run() -> elemPvBeans is null!");
            return;
        }

        Iterator<Map.Entry<String, Map<String, String>>> iterator = elemPvBeans.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, Map<String, String>> elemPvBean = iterator.next();
            // A null entry is only logged and kept, so it still goes into the serialized JSON.
            if (null == elemPvBean) {
                MLog.e(TAG, "run() -> elemPvBean is null!");
                continue;
            }
            Map<String, String> elemFindPath = elemPvBean.getValue();
            if (null == elemFindPath || elemFindPath.isEmpty()) {
                // Removing through the entry-set iterator changes the map that getElemPvBeans
                // returned; for example, {"a":{}, "b":{"p":"3"}} is written as {"b":{"p":"3"}}.
                iterator.remove();
            }
        }
        String elemPvBeansJsonStr = GsonUtils.toJsonStr(elemPvBeans);
        // An empty JSON string leaves the previously stored value untouched.
        if (TextUtils.isEmpty(elemPvBeansJsonStr)) {
            MLog.e(TAG, "run() -> elemPvBeansJsonStr is null or empty!");
            return;
        }

        SpUtils.putParam(MonitorCache.getInstance().getContext(), "event_elem_pv", elemPvBeansJsonStr);
    }
}
