/*
 * Registers one listener object with ApexApi for activity, fragment, event, web view and page-view
 * callbacks, and each callback logs what it receives. Click and item-click callbacks also add a
 * row of page name and first view-path element to a clicks table in a static ApexDB.
 * takeClickLog() reads that table out and then empties it. register() sets up the database and
 * must run before any click arrives or the log is read, because both use the static field it
 * assigns.
 */
package com.talnorex.android.example;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.talnorex.android.core.api.ApexApi;
import com.talnorex.android.core.api.callback.ApexActivityLifecycleCallbacks;
import com.talnorex.android.core.api.callback.ApexIFragmentCallback;
import com.talnorex.android.core.api.callback.ApexIWebviewListener;
import com.talnorex.android.core.api.callback.ApexOnEventListener;
import com.talnorex.android.core.api.callback.listener.OnPvEventsChangeListener;
import com.talnorex.android.core.api.db.ApexDB;
import com.talnorex.android.core.api.db.OnApexDBCreateListener;
import com.talnorex.android.core.api.executor.IRunnable;

import java.util.ArrayList;
import java.util.Map;

/**
 * The host's own listeners, added through ApexApi: each prints what it receives. Clicks are also
 * kept in the host's click log, an ApexDB table.
 */
public class HostListeners implements ApexActivityLifecycleCallbacks, ApexIFragmentCallback,
        ApexOnEventListener, ApexIWebviewListener, OnPvEventsChangeListener {
    private static final String TAG = "HostListeners";
    private static ApexDB sClickLog;

    public static void register(Context context) {
        // sClickLog stays null until this line, so keep() and takeClickLog() throw
        // NullPointerException if called before register().
        sClickLog = new ApexDB.Builder().setContext(context).setDbName("host_clicks.db").setVersion(1).create();
        sClickLog.setOnApexDBCreateListener(new OnApexDBCreateListener() {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // The table has only page and path, in that order, and takeClickLog reads them as
                // columns 0 and 1.
                db.execSQL("CREATE TABLE clicks (page TEXT, path TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        });
        // The listener that creates the clicks table is set before this first getWrite() call.
        sClickLog.getWrite();

        // One instance serves all five registrations, so every callback logs through the same
        // object.
        HostListeners listeners = new HostListeners();
        ApexApi.addActivityLifecycleCallbacks(listeners);
        ApexApi.addIFragmentCallbacks(listeners);
        ApexApi.addOnEventListeners(listeners);
        ApexApi.addWebviewOnEventListeners(listeners);
        // This listener is added through an ApexApi instance, unlike the static calls around it.
        new ApexApi().addOnPvEventsChangeListener(listeners);
        // The second argument, 60 * 1000, is 60000.
        ApexApi.addTask(new IRunnable() {
            @Override
            public void aRun() {
                Log.i(TAG, "keep-alive task ran");
            }
        }, 60 * 1000);
    }

    /**
     * The clicks kept so far, one a line; they are deleted from the log.
     */
    public static String takeClickLog() {
        StringBuilder text = new StringBuilder();
        // All columns come back, so a kept row with page A and path B becomes the line "A B"
        // followed by a newline.
        Cursor cursor = sClickLog.query("clicks", null, null, null, null, null, null, null);
        while (cursor.moveToNext()) {
            text.append(cursor.getString(0)).append(' ').append(cursor.getString(1)).append('\n');
        }
        cursor.close();
        // The delete runs after the cursor is closed; the count it returns is only logged.
        int deleted = sClickLog.delete("clicks", null, null);
        Log.i(TAG, "click log (" + deleted + " deleted):\n" + text);
        return text.toString();
    }

    private static void print(String text) {
        Log.i(TAG, text);
    }

    @Override
    public boolean onClickAop(String pageName, ArrayList<String> viewPath, View view) {
        print("click page=" + pageName + " path=" + viewPath);
        keep(pageName, viewPath);
        // Both click callbacks return false after logging and keeping the click.
        return false;
    }

    @Override
    public boolean onItemClickAop(String pageName, ArrayList<String> viewPath, View view, Object tag, String listId, int listType) {
        print("item click page=" + pageName + " path=" + viewPath + " list=" + listId + " type=" + listType);
        keep(pageName, viewPath);
        return false;
    }

    private static void keep(String pageName, ArrayList<String> viewPath) {
        ContentValues values = new ContentValues();
        values.put("page", pageName);
        // Only the first path element is kept; an empty viewPath makes get(0) throw
        // IndexOutOfBoundsException.
        values.put("path", viewPath.get(0));
        sClickLog.insert("clicks", values);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // getLocalClassName() gives the name relative to the app's package, such as
        // "MainActivity".
        print("created " + activity.getLocalClassName());
    }

    @Override
    public void onActivityStarted(Activity activity, int visibleCount) {
        print("started " + activity.getLocalClassName() + " visible=" + visibleCount);
    }

    @Override
    public void onActivityResumed(Activity activity, String reference, long resumeTime) {
        print("resumed " + activity.getLocalClassName() + " reference=" + reference);
    }

    @Override
    public void onActivityPaused(Activity activity, String reference, long duration) {
        print("paused " + activity.getLocalClassName() + " after " + duration + " ms");
    }

    @Override
    public void onActivityStopped(Activity activity, int visibleCount) {
        print("stopped " + activity.getLocalClassName() + " visible=" + visibleCount);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        print("destroyed " + activity.getLocalClassName());
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        print("save state " + activity.getLocalClassName());
    }

    @Override
    public void fragmentOnViewCreatedAop(Object fragment, View view) {
        print("fragment view created " + fragment.getClass().getSimpleName());
    }

    @Override
    public void onFragmentResumeAop(Object fragment, boolean visible, Activity activity, String pageName) {
        print("fragment resumed " + pageName + " visible=" + visible);
    }

    @Override
    public void onFragmentPauseAop(Object fragment, boolean visible, Activity activity, String pageName) {
        print("fragment paused " + pageName + " visible=" + visible);
    }

    @Override
    public void setFragmentUserVisibleHint(Object fragment, boolean isVisibleToUser, String pageName) {
        print("fragment visible hint " + pageName + " " + isVisibleToUser);
    }

    @Override
    public void onFragmentHiddenChanged(Object fragment, boolean hidden, String pageName) {
        print("fragment hidden " + pageName + " " + hidden);
    }

    @Override
    public void onFragmentDestroyAop(Object fragment, Activity activity) {
        print("fragment destroyed " + fragment.getClass().getSimpleName());
    }

    @Override
    public void onPageExit(String pageName) {
        print("page exit " + pageName);
    }

    @Override
    public void loadUrl(View view, String url) {
        print("web view loads " + url);
    }

    @Override
    public void loadUrl(View view, String url, Map<String, String> header) {
        // The header map is printed through its toString().
        print("web view loads " + url + " " + header);
    }

    @Override
    public void loadData(View view, String data, String mimeType, String encoding) {
        // Only the MIME type is logged, not the data or its encoding.
        print("web view loads data " + mimeType);
    }

    @Override
    public void loadDataWithBaseURL(View view, String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        print("web view loads data at " + baseUrl);
    }

    @Override
    public void postUrl(View view, String url, byte[] postData) {
        print("web view posts to " + url);
    }
}
