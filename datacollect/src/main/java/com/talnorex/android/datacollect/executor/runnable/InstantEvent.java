/*
 * Sends one TrackEvent at once as a single-item analytics report, and stores it for delayed
 * reporting when the send fails. run parses the event's JSON value, wraps it in an AnalyticsReport
 * stamped with the construction time, and posts it to the cached server root. This object is its
 * own callback, so onFailed stores the event through insert.
 */
package com.talnorex.android.datacollect.executor.runnable;

import com.google.gson.JsonObject;
import com.talnorex.android.basesdk.global.ApexBaseCache;
import com.talnorex.android.basesdk.utils.ABLog;
import com.talnorex.android.core.api.callback.net.INetCallback;
import com.talnorex.android.core.api.utils.ApexGsonUtils;
import com.talnorex.android.datacollect.external.ApexCollectSDKExternalTools;
import com.talnorex.android.datacollect.model.bean.TrackEvent;
import com.talnorex.android.datacollect.model.bean.request.AnalyticsReport;

import java.util.ArrayList;

/**
 * 即时事件：立即上传该事件，上传失败时插入数据库（delay_report）
 */
public class InstantEvent implements Runnable, INetCallback {

    private static final String TAG = InstantEvent.class.getSimpleName();

    private TrackEvent mTrackEvent;
    /**
     * Set when the task is created, not when it runs, so a task that waits in a queue still
     * reports the time the event was raised.
     */
    private long mReportTime;

    public InstantEvent(TrackEvent trackEvent) {
        mTrackEvent = trackEvent;
        mReportTime = System.currentTimeMillis();
    }

    @Override
    public void run() {
        if (null == mTrackEvent) {
            ABLog.e(TAG, "InstantEvent run() -> mTrackEvent is null!");
            return;
        }

        // 事件数据以对象（而非JSON字符串）放入上报体
        JsonObject eventData = ApexGsonUtils.json2Bean(mTrackEvent.getValue(), JsonObject.class);
        // Unparseable JSON makes json2Bean return null, and the event is then dropped rather than
        // stored.
        if (null == eventData) {
            ABLog.e(TAG, "run() -> eventData is null!");
            return;
        }
        ArrayList<Object> events = new ArrayList<>();
        events.add(eventData);

        // 不上报时丢弃该事件
        if (!ApexBaseCache.getInstance().isShouldReport()) {
            ABLog.d(TAG, "InstantEvent run() -> don't should report data!");
            return;
        }
        String analyticsReportJson = ApexGsonUtils.toJsonStr(AnalyticsReport.of(mReportTime, events));
        ABLog.i(TAG, "InstantEvent run() -> request post js:" + analyticsReportJson);
        ApexCollectSDKExternalTools.postJson(ApexBaseCache.getInstance().getServerRoot(), analyticsReportJson, this);
    }

    @Override
    public void onSuccess(int statusCode, String msg, String result) {
        ABLog.i(TAG, "onSuccess() -> statusCode: " + statusCode + " ,msg: " + msg + " ,result:\n" + result);
    }

    @Override
    public void onFailed(int failedCode, String msg) {
        ABLog.e(TAG, "onFailed() -> failedCode: " + failedCode + " ,msg: " + msg);
        // A bad URL, an I/O error and a non-2xx status all end here on the main thread, and the
        // event is saved with the current time.
        ApexCollectSDKExternalTools.insert(mTrackEvent);
    }
}
