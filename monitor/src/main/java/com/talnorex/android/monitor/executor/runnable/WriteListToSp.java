/*
 * Removes each list configuration that is null or has no item aliases from the map held by
 * MonitorCache. It then serializes the remaining ConfigBean.ListBean map to JSON with GsonUtils
 * and stores the result under the "event_list" key through SpUtils. It is a Runnable, so any
 * thread or executor can run it.
 */
package com.talnorex.android.monitor.executor.runnable;

import android.text.TextUtils;

import com.talnorex.android.monitor.bean.ConfigBean;
import com.talnorex.android.monitor.global.MonitorCache;
import com.talnorex.android.monitor.utils.GsonUtils;
import com.talnorex.android.monitor.utils.MLog;
import com.talnorex.android.monitor.utils.SpUtils;

import java.util.Iterator;
import java.util.Map;

/**
 * Features: 为子线程服务类,用于将列表配置写入SharedPreferences.
 */
public class WriteListToSp implements Runnable {
    private static final String TAG = WriteListToSp.class.getSimpleName();

    @Override
    public void run() {
        Map<String, ConfigBean.ListBean> listBeans = MonitorCache.getInstance().getListBeans();
        if (null == listBeans) {
            MLog.e(TAG, "run() -> listBeans is null!");
            return;
        }

        Iterator<Map.Entry<String, ConfigBean.ListBean>> iterator = listBeans.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, ConfigBean.ListBean> listBeanEntry = iterator.next();
            // A null entry is only logged and kept, so it still goes into the serialized JSON.
            if (null == listBeanEntry) {
                MLog.e(TAG, "run() -> listBeanEntry is null!");
                continue;
            }
            ConfigBean.ListBean listBean = listBeanEntry.getValue();
            if (null == listBean || null == listBean.getItemAliases() || listBean.getItemAliases().isEmpty()) {
                // The entry is dropped from the map that getListBeans returned, so a list whose
                // item aliases are null or empty disappears both from that map and from the stored
                // JSON.
                iterator.remove();
            }
        }
        String listBeansJsonStr = GsonUtils.toJsonStr(listBeans);
        // An empty JSON string leaves the previously stored value untouched.
        if (TextUtils.isEmpty(listBeansJsonStr)) {
            MLog.e(TAG, "run() -> listBeansJsonStr is null or empty !");
            return;
        }
        SpUtils.putParam(MonitorCache.getInstance().getContext(), "event_list", listBeansJsonStr);
    }
}
