package com.talnorex.android.core.api.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ApexDBTest {

    private static ApexDB open(int version, final List<String> schema) {
        ApexDB db = new ApexDB.Builder().setContext(RuntimeEnvironment.getApplication())
                .setDbName("module.db").setVersion(version).create();
        db.setOnApexDBCreateListener(new OnApexDBCreateListener() {
            @Override
            public void onCreate(SQLiteDatabase database) {
                schema.add("create");
                database.execSQL("CREATE TABLE report (_id INTEGER PRIMARY KEY, label TEXT, time INTEGER)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
                schema.add("upgrade " + oldVersion + "->" + newVersion);
            }
        });
        return db;
    }

    private static ContentValues row(String label, long time) {
        ContentValues values = new ContentValues();
        values.put("label", label);
        values.put("time", time);
        return values;
    }

    @Test
    public void moduleDatabaseKeepsQueriesAndDeletesRows() {
        List<String> schema = new ArrayList<>();
        ApexDB db = open(1, schema);
        // nothing is open before getWrite/getRead
        assertEquals(-1, db.insert("report", row("early", 1)));
        assertNull(db.query("report", null, null, null, null, null, null, null));

        db.getWrite();
        ApexDBManager.addApexDB("module", db);
        db.beginTransaction();
        db.insert("report", row("click", 10));
        db.insert("report", row("page", 20));
        db.insert("report", row("click", 30));
        db.setTransactionSuccessful();
        db.endTransaction();
        assertEquals(2, ApexDBManager.getApexDB("module").delete("report", "time < ?", new String[]{"25"}));

        Cursor cursor = db.query("report", new String[]{"label", "time"}, "label = ?", new String[]{"click"},
                null, null, "time", null);
        assertEquals(1, cursor.getCount());
        cursor.moveToFirst();
        assertEquals(30, cursor.getLong(1));
        cursor.close();
        db.close();

        // a new version of the module's schema reaches its listener; the rows stay
        ApexDB upgraded = open(2, schema);
        Cursor all = upgraded.getRead().rawQuery("SELECT COUNT(*) FROM report", null);
        all.moveToFirst();
        assertEquals(1, all.getInt(0));
        all.close();
        upgraded.close();
        assertEquals("[create, upgrade 1->2]", schema.toString());
    }
}
