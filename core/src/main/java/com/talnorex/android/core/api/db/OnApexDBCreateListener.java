/*
 * Hooks that ApexSQLiteOpenHelper calls to build a new database and to migrate it when the version
 * increases.
 */
package com.talnorex.android.core.api.db;

import android.database.sqlite.SQLiteDatabase;

/**
 * apexdb建造监听
 */
public interface OnApexDBCreateListener {
    void onCreate(SQLiteDatabase db);

    void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);
}
