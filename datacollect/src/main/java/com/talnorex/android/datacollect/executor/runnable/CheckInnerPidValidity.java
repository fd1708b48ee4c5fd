/*
 * Expires the cached inner pid once it has been in use longer than ApexBaseCache's valid time. The
 * check reschedules itself, so one submission keeps checking until the pid expires. It reads the
 * pid from ApexBaseCache and the time the pid was set from shared preferences. When the time has
 * run out, it clears the pid in both places and resets the stored set time to 0.
 */
package com.talnorex.android.datacollect.executor.runnable;

import android.text.TextUtils;

import com.talnorex.android.core.api.executor.TaskController;
import com.talnorex.android.basesdk.global.ApexBaseCache;
import com.talnorex.android.basesdk.utils.ABLog;
import com.talnorex.android.basesdk.utils.SpUtils;

public class CheckInnerPidValidity implements Runnable {
    private static final String TAG = CheckInnerPidValidity.class.getSimpleName();

    @Override
    public void run() {
        String innerPid = ApexBaseCache.getInstance().getInnerPid();
        if(TextUtils.isEmpty(innerPid)) {
            ABLog.d(TAG, "CheckInnerPidValidity() -> innerPid is null or empty! no need to deal!");
            return ;
        }

        // A missing set time defaults to 0, so the usage computed below equals the current epoch
        // time and the pid is treated as expired.
        long setInnerPidTime = (Long)SpUtils.getParam(ApexBaseCache.getInstance().getContext(), "set_inner_pid_time", 0L);
        long currentTimeMillis = System.currentTimeMillis();
        // Math.abs keeps usage positive even if the clock has moved behind the stored set time.
        long innerPidUsageTime = Math.abs(currentTimeMillis - setInnerPidTime);
        ABLog.d(TAG, "run() -> innerPidUsageTime:" + innerPidUsageTime);
        // Example: a valid time of 3600000 with a usage of 600000 leaves 3000000, so the next
        // check is scheduled that far ahead; a usage of 3600000 or more gives zero or less and
        // clears the pid.
        long checkIntervalTimeLater = ApexBaseCache.getInstance().getInnerPidValidTime() - innerPidUsageTime;
        if(checkIntervalTimeLater > 0) {
            ABLog.i(TAG, "run() -> innerPid is valid, its validity is verified later!");
            TaskController.getInstance().scheduleDelay(new CheckInnerPidValidity(), checkIntervalTimeLater);
        } else {
            ApexBaseCache.getInstance().setInnerPid("");
            SpUtils.putParam(ApexBaseCache.getInstance().getContext(), "inner_pid", "");
            SpUtils.putParam(ApexBaseCache.getInstance().getContext(), "set_inner_pid_time", 0L);
            ABLog.i(TAG, "run() -> innerPid is invalid!");
        }
    }
}
