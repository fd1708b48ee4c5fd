/*
 * Turns one page's exposed list items into list events stored in the "delay_report" table. run()
 * rejects a missing page name or list id. splitExposures then groups the items into batches no
 * larger than the configured per-report maximum, and generateListEventData wraps each batch with
 * the page name and list id as one event.
 */
package com.talnorex.android.datacollect.executor.runnable;

import android.text.TextUtils;

import com.talnorex.android.datacollect.global.ApexCache;
import com.talnorex.android.datacollect.model.bean.TrackEvent;
import com.talnorex.android.datacollect.model.bean.event.ListEventData;
import com.talnorex.android.datacollect.model.bean.event.ListEventData.ValueBean.ListItem;
import com.talnorex.android.datacollect.model.db.DbDao;
import com.talnorex.android.datacollect.utils.ATLog;
import com.talnorex.android.datacollect.utils.GsonUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Desc: 将列表中展示的item数据进行聚合并存入数据库
 */
public class GenerateListPvEventData implements Runnable {

    private static final String TAG = GenerateListPvEventData.class.getSimpleName();

    private Map<String, ListItem> mExposures;
    private String mListIdMD5;
    private String mPageName;

    public GenerateListPvEventData(String pageName, String listIdMD5, Map<String, ListEventData.ValueBean.ListItem> exposures) {
        mPageName = pageName;
        mListIdMD5 = listIdMD5;
        mExposures = exposures;
    }

    @Override
    public void run() {
        //1. 列表数据的上传机制, 均不允许为空
        //页面名称和列表id名都不为空
        if (TextUtils.isEmpty(mPageName) || TextUtils.isEmpty(mListIdMD5)) {
            ATLog.e(TAG, "mPageName or mListIdMD5 is null or empty!");
            return;
        }

        //2. 对展示的列表项内容为空的情况进行处理
        //展示的列表数据最终交由这个函数进行处理
        splitExposures();
    }

    /**
     * 将展示的列表内容进行处理
     */
    private void splitExposures() {
        // With no items nothing is written.
        if (null == mExposures || mExposures.isEmpty()) {
            ATLog.e(TAG, "splitExposures() -> mExposures is null or empty!");
            return;
        }
        //条目数不超过每次最多上传的列表条目数时直接生成事件
        int size = mExposures.size();
        // Small maps go out as one event holding the original map.
        if (size <= ApexCache.getInstance().getReportListItemMaxNum()) {
            generateListEventData(mExposures);
            return;
        }

        // count is the number of items in tempHashMap; null entries are skipped without counting.
        int count = 0;
        Map<String, ListItem> tempHashMap = new HashMap<>();

        for (Map.Entry<String, ListItem> listItemEntry : mExposures.entrySet()) {
            if (null == listItemEntry) {
                ATLog.e(TAG, "splitExposures() -> listItemEntry is null");
                continue;
            }

            // Example with a maximum of 3 and 7 items: items 1–3 fill the batch, item 4 flushes
            // {1,2,3}, item 7 flushes {4,5,6}, and the final call sends {7}.
            if (count < ApexCache.getInstance().getReportListItemMaxNum()) {
                count++;
            } else {
                // The batch is copied because tempHashMap is cleared next and the event bean keeps
                // the map it is given.
                Map<String, ListItem> itemsExposures = new HashMap<>(tempHashMap);
                generateListEventData(itemsExposures);
                tempHashMap.clear();
                // The entry about to be put starts the new batch, so the count restarts at 1.
                count = 1;
            }
            tempHashMap.put(listItemEntry.getKey(), listItemEntry.getValue());
        }
        // Sends the last partial or full batch; an empty map is dropped by generateListEventData.
        generateListEventData(tempHashMap);
    }

    private void generateListEventData(Map<String, ListItem> exposures) {
        if (null == exposures || exposures.isEmpty()) {
            ATLog.e(TAG, "generateListEventData() -> exposures is null or empty!");
            return;
        }
        ListEventData.ValueBean valueBean = new ListEventData.ValueBean();
        valueBean.setPageClassName(mPageName);
        valueBean.setListIdMD5(mListIdMD5);
        valueBean.setExposures(exposures);
        ListEventData listEventData = new ListEventData();
        listEventData.setValue(valueBean);
        // Event type 6, mode 0, label "list"; the value is the JSON of page name, list id and item
        // map.
        TrackEvent trackEvent = new TrackEvent.EventBuilder()
                .setMode(0)
                .setEventType(6)
                .setLabel("list")
                .setValue(GsonUtils.toJsonStr(listEventData))
                .build();
        DbDao.getInstance().insert("delay_report", trackEvent, System.currentTimeMillis());
    }
}
