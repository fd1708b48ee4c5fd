/*
 * Wraps one SQLite database built through a Builder. The constructor creates an
 * ApexSQLiteOpenHelper, and getWrite or getRead opens a handle and stores it in mDatabase. The
 * data and transaction methods all work on that stored handle, and until a getter succeeds they
 * log and return -1, null or nothing. Transactions follow the SQLiteDatabase order:
 * beginTransaction, the writes, setTransactionSuccessful, then endTransaction. endTransaction
 * commits only if the success flag was set and otherwise rolls back.
 */
package com.talnorex.android.core.api.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.text.TextUtils;

import com.talnorex.android.basesdk.utils.ABLog;

public class ApexDB {
    private static final String TAG = ApexDB.class.getSimpleName();

    /**
     * Shared handle set by getWrite and getRead. It stays assigned after close(), so the null
     * checks below cannot tell that the database was closed.
     */
    private SQLiteDatabase mDatabase;
    private String dbName;
    private byte[] password;
    private int version;
    private ApexSQLiteOpenHelper mApexSQLiteOpenHelper;
    private Context context;

    /**
     * 建造者
     */
    public static class Builder {
        private Context context;
        private String dbName;
        private byte[] password;
        /**
         * Defaults to 0 when setVersion is never called. SQLiteOpenHelper rejects versions below
         * 1, so create() would then throw from the helper constructor.
         */
        private int version;

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setDbName(String dbName) {
            this.dbName = dbName;
            return this;
        }

        public Builder setPassword(byte[] password) {
            this.password = password;
            return this;
        }

        public Builder setVersion(int version) {
            this.version = version;
            return this;
        }

        public ApexDB create() {
            return new ApexDB(this);
        }
    }

    private ApexDB(Builder builder) {
        this.dbName = builder.dbName;
        this.context = builder.context;
        this.password = builder.password;
        this.version = builder.version;
        // The helper does not open the file here. The database is created or upgraded only on the
        // first getWrite or getRead, so setOnApexDBCreateListener must be called before that to
        // receive onCreate.
        mApexSQLiteOpenHelper = new ApexSQLiteOpenHelper(this.context, this.dbName, this.password, this.version);
    }

    /**
     * 设置监听器
     *
     * @param l
     */
    public void setOnApexDBCreateListener(OnApexDBCreateListener l) {
        mApexSQLiteOpenHelper.setOnApexDBCreateListener(l);
    }

    public SQLiteDatabase getWrite() throws SQLiteException {
        try {
            // A failure here, such as a downgrade rejected by SQLiteOpenHelper's default
            // onDowngrade, is logged rather than thrown. The method then returns the previous
            // mDatabase, which may be null or an earlier handle.
            mDatabase = mApexSQLiteOpenHelper.getWritableDatabase();
        } catch (Exception e) {
            ABLog.e(TAG,"getWrite() -> error=" + e.getMessage());
        }
        return mDatabase;
    }

    public SQLiteDatabase getRead() throws SQLiteException {
        try {
            // Uses the same fallback as getWrite; a successful call replaces the shared handle
            // that all later operations use.
            mDatabase = mApexSQLiteOpenHelper.getReadableDatabase();
        } catch (Exception e) {
            ABLog.e(TAG,"getRead() -> error=" + e.getMessage());
        }
        return mDatabase;
    }

    /**
     * 关闭数据库
     */
    public void close() {
        ABLog.i(TAG,"ApexDB -> close() ：关闭数据库");
        if (null != mDatabase) {
            // After this, data methods reach the closed handle until getWrite or getRead is called
            // again, because the field is not reset.
            mDatabase.close();
        }
    }

    /**
     * 开启事务
     */
    public void beginTransaction() {
        if (null == mDatabase) {
            ABLog.e(TAG,"ApexDB -> beginTransaction() ： mDatabase=null");
            return;
        }
        mDatabase.beginTransaction();
    }

    /**
     * 设置事务成功
     */
    public void setTransactionSuccessful() {
        if (null == mDatabase) {
            ABLog.e(TAG,"ApexDB -> setTransactionSuccessful() ： mDatabase=null");
            return;
        }
        mDatabase.setTransactionSuccessful();
    }

    public void endTransaction() {
        if (null == mDatabase) {
            ABLog.e(TAG,"ApexDB -> endTransaction() ： mDatabase=null");
            return;
        }
        mDatabase.endTransaction();
    }

    /**
     * 增
     *
     * @param tableName    表名
     * @param contentValue key、value
     * @return
     * @throws SQLException
     */
    public long insert(String tableName, ContentValues contentValue) throws SQLException {
        long result = -1;
        if (null == mDatabase) {
            ABLog.e(TAG,"ApexDB -> insert() ： mDatabase=null");
            return result;
        }
        // insertOrThrow raises SQLException on a failed insert, so -1 comes back only when there
        // is no handle; otherwise the new row id is returned.
        result = mDatabase.insertOrThrow(tableName, null, contentValue);
        return result;
    }

    /**
     * 删
     *
     * @param tableName
     * @param whereClause 条件语句
     * @param whereArgs   条件参数
     * @return
     * @throws SQLException
     */
    public int delete(String tableName, String whereClause, String[] whereArgs) throws SQLException {
        int result = -1;
        if (null == mDatabase) {
            ABLog.e(TAG,"ApexDB -> delete() ： mDatabase=null");
            return result;
        }
        // Returns the number of deleted rows; a null whereClause deletes every row in the table.
        result = mDatabase.delete(tableName, whereClause, whereArgs);
        return result;
    }

    /**
     *
     * @param tableName 表名
     * @param columns 查询的列(可为空)
     * @param selection 查询条件句
     * @param selectionArgs 查询条件参数
     * @param groupBy 分    组
     * @param having 限    制
     * @param orderBy 排序方式
     * @param limit 分页查询限制
     *              sql结构：SELECT [columns] FROM [tableName] WHERE [selection = selectionArgs] groupBy [groupBy] having [having] orderBY [orderBy] limit [limit]";
     *
     * @return
     * @throws SQLException
     */
    public Cursor query(String tableName, String[] columns, String selection, String[] selectionArgs,
                        String groupBy, String having, String orderBy, String limit)
            throws SQLException {
        if (null == mDatabase) {
            ABLog.e(TAG,"ApexDB -> query() ： mDatabase=null");
            return null;
        }
        // Both null and an empty table name return null, so callers must null-check the cursor and
        // close it when done.
        if (TextUtils.isEmpty(tableName)) {
            ABLog.e(TAG,"ApexDB -> query() : tableName is null or empty!");
            return null;
        }

        return mDatabase.query(tableName, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
    }

    public void execSQL(String sql) throws SQLException {
        if (null == mDatabase) {
            ABLog.e(TAG,"ApexDB -> execSQL() ： mDatabase=null");
            return;
        }
        if(TextUtils.isEmpty(sql)){
            ABLog.e(TAG,"ApexDB -> execSQL() ： sql=null");
            return;
        }
        // Empty SQL is skipped with only a log entry, while failing statements still throw
        // SQLException.
        mDatabase.execSQL(sql);
    }

    public Cursor rawQuerySql(String sql) throws SQLException {
        if (null == mDatabase) {
            ABLog.e(TAG,"ApexDB -> rawQuerySql() ： mDatabase=null");
            return null;
        }
        if(TextUtils.isEmpty(sql)){
            ABLog.e(TAG,"ApexDB -> rawQuerySql() ： sql=null");
            return null;
        }
        // No selection arguments are passed, so any values must already be written into the SQL
        // text.
        return mDatabase.rawQuery(sql, null);
    }
}
