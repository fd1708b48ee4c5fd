/*
 * Tracks activity lifecycles in order to report page views. Each callback is passed on to
 * OnEventsCallbackController. Alongside that, the tracker keeps a stack of entries for each task
 * in the tasks and top maps of ApexBaseCache: create pushes an entry, and destroy removes it and
 * recomputes the top index. On resume, the tracker records the foreground task and a start time
 * keyed by class name, and it derives a reference page from the foreground stack. On pause, it
 * reads that start time back to report how long the page stayed, then removes it.
 */
package com.talnorex.android.basesdk.aop;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;

import com.talnorex.android.basesdk.changelistener.AnalyticsListenerController;
import com.talnorex.android.basesdk.changelistener.OnEventsCallbackController;
import com.talnorex.android.basesdk.global.ApexBaseCache;
import com.talnorex.android.basesdk.global.ApexCoreCache;
import com.talnorex.android.basesdk.utils.ABLog;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.Stack;

/**
 * 1. Add activity callback listener
 */
public class ApexCoreActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

    private static final String TAG = ApexCoreActivityLifecycleCallbacks.class.getSimpleName();

    /**
     * Rises in onActivityStarted and falls in onActivityStopped, and is updated before listeners
     * are told. The first activity to start passes 1, and stopping the last visible one passes 0.
     */
    private int visibleActivityCount;

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        String activityName = activity.getClass().getName();
        // Listener exceptions are caught and logged here, so the stack tracking below still runs
        // when a listener fails.
        try {
            OnEventsCallbackController.getInstance().onActivityCreated(activity, savedInstanceState);
        } catch (Exception e) {
            ABLog.e(TAG, "onActivityCreated() -> Exception : " + e.getMessage());
        }

        // tasks and top stay null until ApexBaseCache.doInit() runs, so activities created before
        // that are not tracked.
        Map<Integer, Stack<Map<String, Boolean>>> tasks = ApexBaseCache.getInstance().getTasks();
        Map<Integer, Integer> top = ApexBaseCache.getInstance().getTop();
        if (null == tasks) {
            ABLog.e(TAG, "onActivityCreated()-> tasks is null");
            return;
        }

        if (null == top) {
            ABLog.e(TAG, "onActivityCreated()-> top is null");
            return;
        }

        // Each stack entry is a one-key map from class name to a flag. True marks an activity
        // entry; entries holding false are skipped when destroy and getReference look for
        // activities. Top becomes the new entry's index: pushing onto a stack of 2 makes its size
        // 3 and sets top to 2.
        int taskId = activity.getTaskId();
        if (!tasks.keySet().contains(taskId)) {
            Stack<Map<String, Boolean>> task = new Stack<>();
            Map<String, Boolean> activityMap = new HashMap<>();
            activityMap.put(activityName, true);
            task.push(activityMap);
            tasks.put(taskId, task);
            top.put(taskId, task.size()-1);
        } else {
            Stack<Map<String, Boolean>> task = tasks.get(taskId);
            // If the key exists but maps to null, nothing is recreated, so this activity stays
            // untracked.
            if (null == task) {
                ABLog.e(TAG, "onActivityCreater()-> task[" + taskId + "] is null");
                return;
            }

            Map<String, Boolean> map = new HashMap<>();
            map.put(activityName, true);
            task.push(map);
            top.put(taskId, task.size()-1);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        visibleActivityCount++;
        try {
            OnEventsCallbackController.getInstance().onActivityStarted(activity, visibleActivityCount);
        } catch (Exception e) {
            ABLog.e(TAG, "onActivityStarted() -> Exception : " + e.getMessage());
        }
        if (visibleActivityCount != 1) {
            return;
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Stored before any of the early returns below, so the current activity updates even when
        // the rest of the resume work is skipped.
        ApexCoreCache.getInstance().setCurrentActivity(new WeakReference<>(activity));

        // The foreground task is a one-element array shared through the cache, so writing element
        // 0 updates it for every reader.
        int[] foregroundTaskId = ApexBaseCache.getInstance().getForegroundTask();
        if (null == foregroundTaskId) {
            ABLog.e(TAG, "onActivityResumed() -> can not get foreground task pointer");
            return;
        }

        // This must happen before getReference() below, which picks the stack by this task id.
        foregroundTaskId[0] = activity.getTaskId();

        // This time only goes to the resumed listener; the pause duration is computed from the
        // start time stored by addConcurrentDurationTimes.
        long pvStartTime = System.currentTimeMillis();
        String activityName = activity.getClass().getName();
        if (TextUtils.isEmpty(activityName)) {
            ABLog.e(TAG, "onActivityResumed() -> activityName is null or empty!");
            return;
        }

        // The entry is keyed by class name, so two live instances of one class share a single
        // start time.
        if (!ApexBaseCache.getInstance().addConcurrentDurationTimes(activityName)) {
            ABLog.e(TAG, "onActivityResumed() -> pvDurationTimes is null!");
            return;
        }

        try {
            // set reference activity
            ApexBaseCache.getInstance().setReference(getReference());

            OnEventsCallbackController.getInstance().onActivityResumed(activity,
                    ApexBaseCache.getInstance().getReference(),
                    pvStartTime);
        } catch (Exception e) {
            ABLog.e(TAG, "onActivityResumed() -> Exception : " + e.getMessage());
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Taken before any listener runs, so listener work does not lengthen the reported
        // duration.
        long pvEndTime = System.currentTimeMillis();
        try {
            // listeners get the stay duration: the end time less the start time the resume stored
            String activityName = activity.getClass().getName();
            // A missing start time, for example when the resume returned early, reports 0. A
            // resume at 1000 followed by a pause at 4500 reports 3500.
            Long pvStartTime = ApexBaseCache.getInstance().getPvDurationTimes().get(activityName);
            OnEventsCallbackController.getInstance().onActivityPaused(activity,
                    ApexBaseCache.getInstance().getReference(),
                    null == pvStartTime ? 0 : pvEndTime - pvStartTime);

            // notify pv listeners that the page is exited
            // This runs in the same try as the paused callback, so if that call throws, the exit
            // notifications and the duration removal are skipped.
            AnalyticsListenerController.getInstance().notifyListPvEventsOnPageExit(activityName);
            AnalyticsListenerController.getInstance().notifyPvEventsOnPageExit(activityName);

            // remove pv duration map
            ApexBaseCache.getInstance().removeConcurrentDurationTimes(activityName);
        } catch (Exception e) {
            ABLog.e(TAG, "onActivityPaused() -> Exception : " + e.getMessage());
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // After the last visible activity stops, listeners receive 0.
        visibleActivityCount--;
        try {
            OnEventsCallbackController.getInstance().onActivityStopped(activity, visibleActivityCount);
        } catch (Exception e) {
            ABLog.e(TAG, "onActivityStopped() -> Exception : " + e.getMessage());
        }
        if (visibleActivityCount != 0) {
            return;
        }

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        try {
            OnEventsCallbackController.getInstance().onActivitySaveInstanceState(activity, outState);
        } catch (Exception e) {
            ABLog.e(TAG, "onActivitySaveInstanceState() -> Exception : " + e.getMessage());
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        try {
            // Listeners hear of the destroy before the entry leaves the stack.
            OnEventsCallbackController.getInstance().onActivityDestroyed(activity);
        } catch (Exception e) {
            ABLog.e(TAG, "onActivityDestroyed() -> Exception : " + e.getMessage());
        }

        String activityName = activity.getClass().getName();
        Map<Integer, Stack<Map<String, Boolean>>> tasks = ApexBaseCache.getInstance().getTasks();
        Map<Integer, Integer> top = ApexBaseCache.getInstance().getTop();

        if (null == tasks) {
            ABLog.e(TAG, "onActivityDestroyed()-> tasks is null");
            return;
        }

        if (null == top) {
            ABLog.e(TAG, "onActivityDestroyed()-> top is null");
            return;
        }

        int taskId = activity.getTaskId();
        if (!tasks.containsKey(taskId)) {
            ABLog.e(TAG, "onActivityDestroyed()-> tasks do not contain task[" + taskId + "]");
            return;
        }

        Stack<Map<String, Boolean>> task = tasks.get(taskId);
        if (null == task || task.isEmpty()) {
            ABLog.e(TAG, "onActivityDestroyed()-> task[" + taskId + "] is empty");
            return;
        }

        Integer topActivity = top.get(taskId);
        if (null == topActivity) {
            ABLog.e(TAG, "onActivityDestroyed()-> top has null element");
            return;
        }

        // Searches from the top down and takes the highest activity entry with this class name, so
        // the newest instance is removed. In [A,B,A], destroying A picks index 2.
        int popActivityIndex = -1;
        for (int i=task.size()-1; i>=0; i--) {
            Map<String, Boolean> map = task.get(i);
            if (null == map) {
                ABLog.e(TAG, "onActivityDestroyed()-> map should not be null");
                return;
            }

            Set<String> keySet = map.keySet();
            // Any malformed entry aborts here, before anything is popped, so the stack stays as it
            // was.
            if (keySet.size() != 1) {
                ABLog.e(TAG, "onActivityDestroyed()-> key.size only can be 1");
                return;
            }

            String[] key = keySet.toArray(new String[1]);
            Boolean isActivity = map.get(key[0]);
            if (null == isActivity) {
                ABLog.e(TAG, "onActivityDestroyed()-> map has null element");
                return;
            }

            if (activityName.equals(key[0]) && isActivity) {
                popActivityIndex = i;
                break;
            }
        }

        if (popActivityIndex == -1) {
            ABLog.e(TAG, "onActivityDestroyed()-> error:no this activity");
            return;
        }

        // The destroyed activity lies below the top activity. Its trailing non-activity entries go
        // with it, and everything from the next activity up is kept.
        if (popActivityIndex < topActivity) {
            // keep the entries from the next activity above the destroyed one up, drop the
            // destroyed one and its fragment entries
            Stack<Map<String, Boolean>> restoreStack = new Stack<>();
            // Example: stack [A,B,C,D] with top 3 and B destroyed at index 1. D and C are set
            // aside, B is popped, then C and D are pushed back, leaving [A,C,D].
            int nextActivity = popActivityIndex + 1;
            // Skips the non-activity entries that belong to the destroyed activity, stopping at
            // topActivity at the latest. For [A,B,f,C] with f false, top 3 and B destroyed: the
            // scan moves from index 2 to 3, C is set aside, f and B are popped, and C is pushed
            // back, giving [A,C].
            while (nextActivity < topActivity && !task.get(nextActivity).containsValue(true)) {
                nextActivity++;
            }
            // Popping into restoreStack reverses the order, and popping it again below restores
            // the original order.
            for (int i=task.size()-1; i>=nextActivity; i--) {
                restoreStack.push(task.pop());
            }

            for (int i=task.size()-1; i>=popActivityIndex; i--) {
                task.pop();
            }

            while (restoreStack.size() > 0) {
                task.push(restoreStack.pop());
            }
        } else if (topActivity == popActivityIndex) {
            for (int i=task.size()-1; i>=topActivity; i--) {
                task.pop();
            }
        } else {
            ABLog.e(TAG, "onActivityDestroyed()-> should never go here");
        }

        // An emptied task leaves both maps, so a later create for that id starts a fresh stack
        // with top 0.
        if (task.size() == 0) {
            tasks.remove(taskId);
            top.remove(taskId);
        } else {
            // Recomputes top as the highest index that holds an activity entry. If only false
            // entries remain, the loop ends without writing top.
            for (int i=task.size()-1; i>=0; i--) {
                Map<String, Boolean> map = task.get(i);
                if (null == map) {
                    ABLog.e(TAG, "onActivityDestroyed()-> map should not be null");
                    return;
                }

                Set<String> keySet = map.keySet();
                if (keySet.size() != 1) {
                    ABLog.e(TAG, "onActivityDestroyed()-> key.size only can be 1");
                    return;
                }

                String[] key = keySet.toArray(new String[1]);
                Boolean isActivity = map.get(key[0]);
                if (null == isActivity) {
                    ABLog.e(TAG, "onActivityDestroyed()-> map has null element");
                    return;
                }

                if (isActivity) {
                    top.put(taskId, i);
                    break;
                }
            }
            ABLog.v(TAG, "onActivityDestroyed stack remove " + activityName);
        }


    }


    /**
     * Returns the class name of the second-highest activity entry in the foreground task. It
     * returns "" when state is missing, an entry is malformed, or fewer than two activities exist.
     * For [A, f(false), B], the activities collected are [A,B]; B is popped and A is returned.
     */
    private String getReference(){
        Map<Integer, Stack<Map<String, Boolean>>> tasks = ApexBaseCache.getInstance().getTasks();
        int[] foreground = ApexBaseCache.getInstance().getForegroundTask();

        if (null == tasks) {
            ABLog.e(TAG, "getReference()-> tasks is null");
            return "";
        }

        if (null == foreground) {
            ABLog.e(TAG, "getReference() foreground is null");
            return "";
        }

        Stack<Map<String, Boolean>> task = tasks.get(foreground[0]);
        if (null==task || task.isEmpty()) {
            ABLog.e(TAG, "getReference()-> task is empty");
            return "";
        }

        Stack<String> activityStack = new Stack<>();
        // Iterating a Stack runs from bottom to top, so the last activity pushed onto
        // activityStack is the highest one.
        for (Map<String, Boolean> map : task) {
            if (null == map) {
                ABLog.e(TAG, "getReference()-> map is null");
                return "";
            }

            Set<String> keySet = map.keySet();
            if (keySet.size() != 1) {
                ABLog.e(TAG, "getReference()-> key.size only can be 1");
                return "";
            }

            String[] key = keySet.toArray(new String[1]);
            Boolean isActivity = map.get(key[0]);
            if (null == isActivity) {
                ABLog.e(TAG, "getReference()-> map has null element");
                return "";
            }

            if (isActivity) {
                activityStack.push(key[0]);
            }
        }

        if (activityStack.size() == 0 || activityStack.size() == 1) {
            return "";
        }

        // get the last but one activity
        activityStack.pop();
        String reference = activityStack.peek();
        if (reference == null) {
            return "";
        }

        return reference;
    }
}
