/*
 * Passes one expiry value, 30000, to the DAO's deleteExpiredData for both the delay_report and
 * instant_err names.
 */
package com.talnorex.android.datacollect.executor.runnable;

import com.talnorex.android.datacollect.model.db.DbDao;

public class DeleteExpiredData implements Runnable {
    private static final String TAG = DeleteExpiredData.class.getSimpleName();

    @Override
    public void run() {
        long expiredTime = 30000L;
        DbDao.getInstance().deleteExpiredData("delay_report", expiredTime);
        DbDao.getInstance().deleteExpiredData("instant_err", expiredTime);
    }
}
