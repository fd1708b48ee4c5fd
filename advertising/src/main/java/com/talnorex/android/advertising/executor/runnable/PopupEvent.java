/*
 * Sends one popup TrackEvent to the analytics server and keeps it for later when the send fails.
 * run() parses the event's JSON value back into a PopupEventData and wraps it in a one-item
 * AnalyticsReport stamped with the time the task was created. It then posts the report to
 * ApexBaseCache's server root with this object as callback. onFailed() passes the original
 * TrackEvent to ApexCollectSDKExternalTools.insert.
 */
package com.talnorex.android.advertising.executor.runnable;

import com.talnorex.android.advertising.model.bean.event.PopupEventData;
import com.talnorex.android.datacollect.external.ApexCollectSDKExternalTools;
import com.talnorex.android.basesdk.global.ApexBaseCache;
import com.talnorex.android.datacollect.model.bean.TrackEvent;
import com.talnorex.android.datacollect.model.bean.request.AnalyticsReport;
import com.talnorex.android.basesdk.utils.ABLog;
import com.talnorex.android.core.api.utils.ApexGsonUtils;
import com.talnorex.android.core.api.callback.net.INetCallback;

import java.util.ArrayList;

/*******************************************************************************************
 *@Description: 弹窗事件，上传该事件，上传失败时插入数据库
 *******************************************************************************************/
public class PopupEvent implements Runnable, INetCallback {

    private static final String TAG = PopupEvent.class.getSimpleName();

    private TrackEvent mTrackEvent;
    /**
     * Set in the constructor, so the report carries the time the task was created, not the time
     * run() executes or the request completes.
     */
    private long mReportTime;

    public PopupEvent(TrackEvent trackEvent) {
        mTrackEvent = trackEvent;
        mReportTime = System.currentTimeMillis();
    }

    @Override
    public void run() {
        if (null == mTrackEvent) {
            ABLog.e(TAG, "InstantEvent run() -> mTrackEvent is null!");
            return;
        }

        ArrayList<Object> events = new ArrayList<>();
        PopupEventData popupEventData =
                ApexGsonUtils.json2Bean(mTrackEvent.getValue(),PopupEventData.class);
        // An unparsable value ends the task without sending or inserting anything, so the event is
        // dropped.
        if (null == popupEventData) {
            ABLog.e(TAG, "usageTimeEventData is null!");
            return;
        }
        events.add(popupEventData);
        // 2.1 准备分析字段
        AnalyticsReport analyticsReport = AnalyticsReport.of(mReportTime, events);

        String analyticsReportJson = ApexGsonUtils.toJsonStr(analyticsReport);
        ABLog.i(TAG, "PopupEvent analyticsReportJson:" + analyticsReportJson);

        // When reporting is off, the report is built and logged but neither sent nor inserted, so
        // the event is dropped here as well.
        if (!ApexBaseCache.getInstance().isShouldReport()) {
            ABLog.d(TAG, "PopupEvent run() -> don't should report data!");
            return;
        }
        // 3. 网络请求
        ABLog.i(TAG, "PopupEvent run() -> request post js:" + analyticsReportJson);
        ApexCollectSDKExternalTools.postJson(ApexBaseCache.getInstance().getServerRoot(), analyticsReportJson, this);
    }

    @Override
    public void onSuccess(int statusCode, String msg, String result) {
        ABLog.i(TAG, "onSuccess() -> statusCode: " + statusCode + " ,msg: " + msg + " ,result:\n" + result);
    }

    @Override
    public void onFailed(int failedCode, String msg) {
        ABLog.e(TAG, "onFailed() -> failedCode: " + failedCode + " ,msg: " + msg);
        // This failure path is the only place the event is handed to insert; a successful send is
        // only logged.
        ApexCollectSDKExternalTools.insert(mTrackEvent);
    }
}
