/*
 * Holds two Android helpers. One reads the current process name from its /proc cmdline file. The
 * other decides whether a view can be seen by walking up its parent chain and then asking for its
 * on-screen rectangle. On the failures they check, they return null or false rather than throw.
 */
package com.talnorex.android.datacollect.utils;

import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;

import com.talnorex.android.basesdk.utils.ABLog;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

public class SystemUtils {

    private static final String TAG
            = SystemUtils.class.getSimpleName();

    public static String getProcessName() {
        try {
            BufferedReader cmdlineReader = new BufferedReader(
                    new FileReader("/proc/" + android.os.Process.myPid() + "/cmdline"));
            String processName;
            try {
                // cmdline holds the arguments separated and ended by NUL characters, with no
                // newline, so readLine returns all of it. An empty file gives null, which is
                // returned as it is.
                processName = cmdlineReader.readLine();
            } finally {
                cmdlineReader.close();
            }
            if (!TextUtils.isEmpty(processName)) {
                // trim() drops characters up to U+0020 at both ends, trailing NULs included, so
                // "com.example\0" becomes "com.example".
                processName = processName.trim();
            }
            return processName;
        } catch (FileNotFoundException e) {
              ABLog.e(TAG, e.getMessage());
        } catch (IOException e) {
              ABLog.e(TAG, e.getMessage());
        }
        return null;
    }

    public static boolean isViewVisibleToUser(View v){
        // 1.本身存在
        if (null == v) {
            ABLog.e(TAG, "isViewVisibleToUser()-> view is null");
            return false;
        }
        // 2.自身visible
        if (View.VISIBLE != v.getWindowVisibility()) {
            return false;
        }
        // 3.向上遍历找到父View判断
        Object parent = v;
        // The walk ends when getParent() gives something that is not a View, such as the
        // hierarchy's root or null. Each view met on the way, v included, must be VISIBLE with
        // alpha above 0.
        while (parent instanceof View) {
            View current = (View) parent;
            if (null == parent) {
                ABLog.e(TAG, "isViewVisibleToUser()-> current is null !");
                return false;
            }
            if (current.getAlpha() <= 0 || View.VISIBLE != current.getVisibility()) {
                return false;
            }
            parent = current.getParent();
        }
        // getGlobalVisibleRect returns true when some part of v is unclipped on screen; the
        // rectangle it fills is not used afterwards.
        Rect rect = new Rect();
        // 4.自身是否在窗口内
        return v.getGlobalVisibleRect(rect);
    }
}
