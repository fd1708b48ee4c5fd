/*
 * Small system helpers used at start-up and for view tracking: the current process name read from
 * /proc, whether a view and all its ancestors are shown on screen, and the Activity behind a
 * possibly wrapped Context. Each helper logs and returns null or false instead of throwing on bad
 * input or I/O errors.
 */
package com.talnorex.android.basesdk.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

/**
 * @desc 获取系统相关数据工具类
 */
public class SystemUtils {

    private static final String TAG = SystemUtils.class.getSimpleName();

    /**
     * @desc 获取当前进程的名称
     */
    public static String getProcessName() {
        try {
            // cmdline holds the process name followed by NUL bytes; readLine takes the text up to
            // the first line break, and trim then drops the trailing NULs because they sort below
            // the space character.
            BufferedReader cmdlineReader = new BufferedReader(new FileReader(
                    "/proc/" + android.os.Process.myPid() + "/cmdline"));
            String processName;
            try {
                processName = cmdlineReader.readLine();
            } finally {
                cmdlineReader.close();
            }
            if (!TextUtils.isEmpty(processName)) {
                processName = processName.trim();
            }
            // readLine gives null for an empty file, so the result can be null even without an
            // exception.
            return processName;
        } catch (FileNotFoundException e) {
            ABLog.e(TAG , e.getMessage());
        } catch (IOException e) {
            ABLog.e(TAG , e.getMessage());
        }
        return null;
    }

    /**
     * 判断view及其所有父view是否对用户可见
     */
    public static boolean isViewVisibleToUser(View view) {
        if (null == view) {
            ABLog.e(TAG , "isViewVisibleToUser()-> view is null");
            return false;
        }

        if (view.getWindowVisibility() != View.VISIBLE) {
            return false;
        }

        Object current = view;
        // Walks up the parent chain until the parent is no longer a View, which is the top of the
        // window; any ancestor with alpha 0 or a visibility other than VISIBLE hides the view.
        while (current instanceof View) {
            View currentView = (View) current;
            if (null == current) {
                ABLog.e(TAG , "isViewVisibleToUser()-> current is null !");
                return false;
            }
            if (currentView.getAlpha() <= 0 || currentView.getVisibility() != View.VISIBLE) {
                return false;
            }
            current = currentView.getParent();
        }

        Rect rect = new Rect();
        // Even with every ancestor visible, the view may be scrolled or clipped off-screen, and
        // getGlobalVisibleRect returns false in that case.
        return view.getGlobalVisibleRect(rect);
    }

    /**
     * 根据传入的context，获取与其关联的activity
     */
    public static Activity getActivityFromContext(Context context, View view) {
        Activity tempActivity = null;
        try {
            if (context != null) {
                if (context instanceof Activity) {
                    tempActivity = (Activity)context;
                } else if (context instanceof ContextWrapper) {
                    // Unwraps nested ContextWrappers through getBaseContext, so a
                    // ContextThemeWrapper around an Activity yields that Activity; an Application
                    // context ends at a base context that is neither, so null is returned.
                    while (!(context instanceof Activity) && context instanceof ContextWrapper) {
                        context = ((ContextWrapper)context).getBaseContext();
                    }
                    if (context instanceof Activity) {
                        tempActivity = (Activity)context;
                    }
                }
            }
        } catch (Exception e) {
            ABLog.printStackTrace(e);
        }

        return tempActivity;
    }
}
