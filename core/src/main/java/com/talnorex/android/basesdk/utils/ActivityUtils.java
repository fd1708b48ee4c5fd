/*
 * Finds the name of the activity behind a Context, in a simple form or a canonical form. An
 * Activity answers for itself. Any other ContextWrapper is unwrapped one level to its base
 * context. When that base is not an Activity, the name of the top activity in the first running
 * task is used instead. A context of any other kind yields an empty string, as does an empty task
 * list.
 */
package com.talnorex.android.basesdk.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.ContextWrapper;

import java.util.List;

public class ActivityUtils {

    private static final String TAG = ActivityUtils.class.getSimpleName();

    /**
     * Returns the Activity's simple class name, else the front task's top activity, or "" for a
     * context that is not a ContextWrapper or when no task is listed.
     */
    public static String getSimpleActivityName(Context context) {
        // Activity is itself a ContextWrapper, so this test must come first or an Activity would
        // be unwrapped needlessly.
        if (context instanceof Activity) {
            return context.getClass().getSimpleName();
        } else if (context instanceof ContextWrapper) {
            Activity activity = getActivityFromContextWrapper(context);
            if (null == activity) {
                return getSimpleTopActivity(context);
            } else {
                return activity.getClass().getSimpleName();
            }
        }
        return "";
    }

    /**
     * getCanonicalName returns null for anonymous and local classes, so this can return null for
     * such an activity.
     */
    public static String getActivityName(Context context) {
        if (context instanceof Activity) {
            return context.getClass().getCanonicalName();
        } else if (context instanceof ContextWrapper) {
            Activity activity = getActivityFromContextWrapper(context);
            if (null == activity) {
                return getTopActivity(context);
            } else {
                return activity.getClass().getCanonicalName();
            }
        }
        return "";
    }

    /**
     * Casts without checking, so callers must pass a ContextWrapper or face a ClassCastException;
     * it looks only one wrapper level deep.
     */
    public static Activity getActivityFromContextWrapper(Context context) {

        Context baseContext = ((ContextWrapper) context).getBaseContext();
        if (baseContext instanceof Activity) {
            return (Activity) baseContext;
        }
        return null;
    }

    public static String getTopActivity(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Asks for at most one task, the front one, and reads its top activity.
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = manager.getRunningTasks(1);
        if (null == runningTaskInfos || runningTaskInfos.isEmpty()) {
            ABLog.e(TAG, "getTopActivity() -> runningTaskInfos is null or empty!");
            return "";
        }
        return runningTaskInfos.get(0).topActivity.getClassName();
    }

    public static String getSimpleTopActivity(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = manager.getRunningTasks(1);
        if (null == runningTaskInfos || runningTaskInfos.isEmpty()) {
            ABLog.e(TAG, "getTopActivity() -> runningTaskInfos is null or empty!");
            return "";
        }
        String className = runningTaskInfos.get(0).topActivity.getClassName();
        // Keeps the text after the last dot: "a.b.MainActivity" gives "MainActivity"; with no dot,
        // lastIndexOf gives -1 and the whole name is kept.
        return className.substring(className.lastIndexOf('.') + 1);
    }
}
