/*
 * Writes tracked events into a named table and deletes old ones, through one lazily created
 * DbHelper held by a single process-wide instance. Every method that touches the database is
 * synchronized on that instance, so through it an insert and a delete never overlap. Both methods
 * work on the same time column, in milliseconds.
 */
package com.talnorex.android.datacollect.model.db;

import android.content.ContentValues;

import com.talnorex.android.basesdk.global.ApexBaseCache;
import com.talnorex.android.basesdk.utils.ABLog;
import com.talnorex.android.datacollect.model.bean.TrackEvent;

/**
 * 事件表（delay_report、instant_err）的读写，表结构见DbHelper
 */
public class DbDao {
    private static final String TAG = DbDao.class.getSimpleName();

    private DbHelper mDbHelper;

    private DbDao() {
    }

    /**
     * Holder class: the JVM creates DB_DAO once, thread-safely, when getInstance() first loads
     * this class.
     */
    private static class DbDaoHolder {
        private static final DbDao DB_DAO = new DbDao();
    }

    public static DbDao getInstance() {
        return DbDaoHolder.DB_DAO;
    }

    /**
     * Creates the helper on first use with the context held by ApexBaseCache, so that context must
     * be set before the first insert or delete.
     */
    private synchronized DbHelper getDbHelper() {
        if (null == mDbHelper) {
            mDbHelper = new DbHelper(ApexBaseCache.getInstance().getContext(), "");
        }
        return mDbHelper;
    }

    /**
     * 插入一条事件，time为入库时间（毫秒）
     */
    public synchronized void insert(String table, TrackEvent event, long time) {
        if (null == event) {
            ABLog.e(TAG, "insert() -> event is null!");
            return;
        }
        ContentValues values = new ContentValues();
        values.put("mode", event.getMode());
        values.put("event_type", event.getEventType());
        values.put("label", event.getLabel());
        values.put("time", time);
        values.put("value", event.getValue());
        // SQLiteDatabase.insert returns the new row id, or -1 when the insert fails, and that
        // value is only logged.
        long id = getDbHelper().getWritableDatabase().insert(table, null, values);
        ABLog.i(TAG, "insert() -> " + table + " id:" + id);
    }

    /**
     * 删除入库时间早于 now - expiredTime（毫秒）的事件
     */
    public synchronized void deleteExpiredData(String table, long expiredTime) {
        // The cutoff is now minus expiredTime. At now 100,000 and expiredTime 30,000, rows with
        // time below 70,000 are removed and a row at exactly 70,000 stays.
        int count = getDbHelper().getWritableDatabase().delete(table, "time < ?",
                new String[]{String.valueOf(System.currentTimeMillis() - expiredTime)});
        ABLog.i(TAG, "deleteExpiredData() -> " + table + " deleted:" + count);
    }
}
