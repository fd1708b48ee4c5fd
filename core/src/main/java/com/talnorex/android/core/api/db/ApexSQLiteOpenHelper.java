/*
 * Connects SQLiteOpenHelper to an optional OnApexDBCreateListener. The framework calls onCreate
 * when the database file is first created, and onUpgrade when the stored version is lower than the
 * one given. Each call is passed on to the listener only if one has been set.
 */
package com.talnorex.android.core.api.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.talnorex.android.basesdk.utils.ABLog;

class  ApexSQLiteOpenHelper extends SQLiteOpenHelper {
    private static final String TAG = ApexSQLiteOpenHelper.class.getSimpleName();
    private OnApexDBCreateListener mOnApexDBCreateListener;

    /**
     *  当该数据库被创建时，数据库连接池也已然被创建，然而数据库本身的连接仍然是未打开的，除非getReadableDatabase() 或 getWritableDatabase() 被调用
     * @param context
     * @param name 数据库名称
     * @param password 数据库密码(未使用)
     * @param version 版本号
     *                你所指定的数据库版本号必须是一个正整数，同时，当一个构造函数建造完成，版本号就不能被改变了。
     */
    public ApexSQLiteOpenHelper(Context context, String name, byte[] password, int version) {
        // The null argument selects the default cursor factory.
        super(context, name, null, version);
        ABLog.i(TAG,"ApexSQLiteOpenHelper -> ApexSQLiteOpenHelper() 初始化");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Example: a file stored at version 1 and opened with version 2 arrives here as oldVersion
        // 1 and newVersion 2.
        ABLog.i(TAG,"ApexSQLiteOpenHelper -> onUpgrade() : path=" + db.getPath() + " oldVersion=" + oldVersion + " newVersion=" + newVersion);
        if (null != mOnApexDBCreateListener) {
            mOnApexDBCreateListener.onUpgrade(db, oldVersion, newVersion);
        }
    }

    /**
     * 设置onApexDBCreate监听器，方便创建数据时对表或数据项目进行初始化
     * @param l
     */
    public void setOnApexDBCreateListener(OnApexDBCreateListener l) {
        mOnApexDBCreateListener = l;
    }

    /**
     * 数据库首次被创建时调用onCreate()方法
     * 通常，可以在这个方法里边创建数据表和填充数据表，当其被 getWritableDatabase() 或者 getReadableDatabase()调用的时候被创建
     *
     * @param db
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        ABLog.i(TAG,"ApexSQLiteOpenHelper -> onCreate() : path= " + db.getPath());
        // onCreate runs only once per database file, so a listener set after the first open never
        // receives it.
        if (null != mOnApexDBCreateListener) {
            mOnApexDBCreateListener.onCreate(db);
        }
    }
}
