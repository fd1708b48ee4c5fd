/*
 * Reports how long the app stayed in the foreground, measured from the start time kept in
 * ApexBaseCache to now, and submits it at once as an InstantEvent task. A stored time of 0 means
 * there is nothing to report, and each run resets it to 0.
 */
package com.talnorex.android.datacollect.executor.runnable;

import com.talnorex.android.core.api.executor.TaskController;
import com.talnorex.android.basesdk.global.ApexBaseCache;
import com.talnorex.android.datacollect.model.bean.TrackEvent;
import com.talnorex.android.datacollect.model.bean.event.UsageTimeEventData;
import com.talnorex.android.basesdk.utils.ABLog;
import com.talnorex.android.core.api.utils.ApexGsonUtils;

public class GenerateUsageTimeEventData implements Runnable {

    private static final String TAG = GenerateUsageTimeEventData.class.getSimpleName();

    public GenerateUsageTimeEventData() {

    }

    @Override
    public void run() {
        long foregroundTime = ApexBaseCache.getInstance().getForegroundTime();
        // Zero marks no recorded foreground start, so nothing is reported.
        if (foregroundTime == 0) {
            ABLog.e(TAG,"run() -> foregroundTime can not be 0!");
            return;
        }

        //先将前台时间置0
        ApexBaseCache.getInstance().setForegroundTime(0);


        UsageTimeEventData.ValueBean valueBean = new UsageTimeEventData.ValueBean();
        // Duration in milliseconds, e.g. start 1,000,000 and now 1,090,000 give 90,000.
        long appDuration = System.currentTimeMillis() - foregroundTime;
        valueBean.setAppDuration(appDuration);
        UsageTimeEventData usageTimeEventData = new UsageTimeEventData();
        usageTimeEventData.setValue(valueBean);
        TrackEvent trackEvent = new TrackEvent.EventBuilder()
                .setMode(1)
                .setEventType(7)
                .setLabel("usage_time")
                .setValue(ApexGsonUtils.toJsonStr(usageTimeEventData))
                .build();
        // Mode 1, event type 7, label "usage_time"; the event is submitted through TaskController
        // as an InstantEvent.
        TaskController.getInstance().submit(new InstantEvent(trackEvent));
    }

}
