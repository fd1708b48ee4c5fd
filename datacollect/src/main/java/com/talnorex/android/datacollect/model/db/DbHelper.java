/*
 * SQLiteOpenHelper for the local event database at schema version 1. On first creation it builds
 * two tables, delay_report and instant_err, each with an auto-increment id, mode, event type,
 * label, time and a text value. The constructor is package-private, so instances are created only
 * from within this package.
 */
package com.talnorex.android.datacollect.model.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.talnorex.android.basesdk.utils.ABLog;

public class DbHelper extends SQLiteOpenHelper {

    private static final String TAG = DbHelper.class.getSimpleName();

    private static final String DB_NAME = "apex_data_cq";
    private static final int DB_VERSION = 1;
    private Context mContext;
    private String mPassphrase;


    DbHelper(Context context, String passphrase){
        super(context, DB_NAME, null, DB_VERSION);
        mContext = context;
        mPassphrase = passphrase;
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        ABLog.i(TAG,"Creating new encrypted database.");
        String createDelay = "create table delay_report"
                + " (_id integer primary key autoincrement, "
                + "mode integer, "
                + "event_type integer, "
                + "label text, "
                + "time integer, "
                + "value text"
                + ")";
        db.execSQL(createDelay);
        // Keep these columns identical to delay_report. Any column change must be made in both
        // statements and needs a DB_VERSION bump, because onCreate runs only when the database
        // does not yet exist.
        String createErr = "create table instant_err"
                + " (_id integer primary key autoincrement, "
                + "mode integer, "
                + "event_type integer, "
                + "label text, "
                + "time integer, "
                + "value text"
                + ")";
        db.execSQL(createErr);
    }

}
