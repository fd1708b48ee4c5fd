/*
 * Gives each logging call a priority and drops it unless that priority reaches the minimum level
 * that CacheUtil reports. Tags are prefixed with a fixed SDK string, so every message can be
 * filtered together. printStackTrace is the exception: it ignores the level and checks only the
 * enableLog flag.
 */
package com.talnorex.android.basesdk.utils;

import android.util.Log;

import com.talnorex.android.core.api.utils.CacheUtil;

/**
 * Logs through Log.d when the level is at least the cached minimal level.
 */
public class ABLog {

    /**
     * Priority constant matching Log.VERBOSE.
     */
    public final static int VERBOSE = Log.VERBOSE;

    /**
     * Priority constant matching Log.DEBUG.
     */
    public final static int DEBUG = Log.DEBUG;

    /**
     * Priority constant matching Log.INFO.
     */
    public final static int INFO = Log.INFO;

    /**
     * Priority constant matching Log.WARN.
     */
    public final static int WARN = Log.WARN;

    /**
     * Priority constant matching Log.ERROR.
     */
    public final static int ERROR = Log.ERROR;

    private static boolean enableLog = true;

    private static final String TAG = "ApexBaseSdk-";

    /**
     * Example: with a minimum of WARN (5), d at DEBUG (3) is dropped while w (5) and e (6) pass.
     */
    private static boolean shouldLog(int level) {
        return CacheUtil.getsMinLevel() <= level;
    }

    public static void v(String tag, String message) {
        if (shouldLog(VERBOSE)) {
            Log.d(TAG + tag, message);
        }
    }

    public static void d(String tag, String message) {
        if (shouldLog(DEBUG)) {
            Log.d(TAG + tag, message);
        }
    }

    public static void i(String tag, String message) {
        if (shouldLog(INFO)) {
            Log.d(TAG + tag, message);
        }
    }

    public static void w(String tag, String message) {
        if (shouldLog(WARN)) {
            Log.d(TAG + tag, message);
        }
    }

    public static void printStackTrace(Exception e) {
        // Null exceptions are skipped here, so callers may pass a possibly null exception.
        if (enableLog && e != null) {
            e.printStackTrace();
        }
    }

    public static void e(String tag, String message) {
        if (shouldLog(ERROR)) {
            Log.d(TAG + tag, message);
        }
    }
}
