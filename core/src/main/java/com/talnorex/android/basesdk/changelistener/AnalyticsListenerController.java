/*
 * Holds one process-wide registry of four listener groups (network type, list page-view,
 * page-view, WebView page) and fans each incoming event out to every listener in the matching
 * group. Callers get the single instance through getInstance, register or drop listeners with the
 * add/remove pairs, and fire events through the notify methods. All but one notify method wrap
 * each listener call in an IRunnable and hand it to TaskController; the WebView monitor
 * notification calls listeners directly. onDestroy clears and nulls every group, after which adds,
 * removes and notifies only log an error and return until doInit rebuilds the groups.
 */
package com.talnorex.android.basesdk.changelistener;

import android.view.View;

import com.talnorex.android.basesdk.controller.IController;
import com.talnorex.android.basesdk.utils.ABLog;
import com.talnorex.android.core.api.callback.OnNetworkTypeChangeListener;
import com.talnorex.android.core.api.callback.listener.OnListPvEventsChangeListener;
import com.talnorex.android.core.api.callback.listener.OnPageWebViewChangeListener;
import com.talnorex.android.core.api.callback.listener.OnPvEventsChangeListener;
import com.talnorex.android.core.api.executor.IRunnable;
import com.talnorex.android.core.api.executor.TaskController;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 *     控制一切监听事件变化的控制类<br/>
 *     接收各类事件变化通知<br/>
 */

public class AnalyticsListenerController implements IController {
    private static final String TAG = AnalyticsListenerController.class.getSimpleName();
    // 网络变化监听器组
    private CopyOnWriteArrayList<OnNetworkTypeChangeListener> mOnNetworkTypeChangeListeners = new CopyOnWriteArrayList<>();
    // 列表PV事件监听器组
    private CopyOnWriteArrayList<OnListPvEventsChangeListener> mOnListPvEventsChangeListeners = new CopyOnWriteArrayList<>();
    // PV事件监听器组
    private CopyOnWriteArrayList<OnPvEventsChangeListener> mOnPvEventsChangeListeners = new CopyOnWriteArrayList<>();
    // WebView事件监听器组
    private CopyOnWriteArrayList<OnPageWebViewChangeListener> mOnPageWebViewChangeListeners = new CopyOnWriteArrayList<>();

    // private constructor
    private AnalyticsListenerController() {
    }

    // holder inner class, lazy loading
    private static class ChangeListenerControllerHolder {
        /**
         * The JVM initializes this holder class only on the first getInstance call, and class
         * initialization runs once under the JVM's own lock, so exactly one instance is built,
         * lazily, without explicit synchronization.
         */
        private static final AnalyticsListenerController ANALYTICS_LISTENER_CONTROLLER = new AnalyticsListenerController();
    }

    // get instance
    public static AnalyticsListenerController getInstance() {
        return ChangeListenerControllerHolder.ANALYTICS_LISTENER_CONTROLLER;
    }

    // init method
    @Override
    public void doInit() {
        // The lists exist from the start and doInit keeps them, so listeners registered before or
        // after init are kept. After onDestroy it makes new ones.
        if (null != mOnNetworkTypeChangeListeners) {
            return;
        }
        // Only the network list is tested above, so all four groups are rebuilt together here;
        // this matches onDestroy, which nulls all four in one pass.
        mOnNetworkTypeChangeListeners = new CopyOnWriteArrayList<>();
        mOnListPvEventsChangeListeners = new CopyOnWriteArrayList<>();
        mOnPvEventsChangeListeners = new CopyOnWriteArrayList<>();
        mOnPageWebViewChangeListeners = new CopyOnWriteArrayList<>();
    }

    // clear and release all listener groups
    @Override
    public void onDestroy() {
        // A second onDestroy call stops at this first check and only logs, because the network
        // group is already null.
        if (null == mOnNetworkTypeChangeListeners) {
            ABLog.e(TAG, "onDestroy() -> mOnNetworkTypeChangeListeners is null!");
            return;
        }

        if (null == mOnListPvEventsChangeListeners) {
            ABLog.e(TAG, "onDestroy() -> mOnListPvEventsChangeListeners is null!");
            return;
        }

        if (null == mOnPvEventsChangeListeners) {
            ABLog.e(TAG, "onDestroy() -> mOnPvEventsChangeListeners is null!");
            return;
        }

        // Each group is emptied and then set to null; the null is what makes the add, remove and
        // notify methods take their log-and-return branch, and what lets doInit rebuild the
        // groups.
        mOnNetworkTypeChangeListeners.clear();
        mOnNetworkTypeChangeListeners = null;

        mOnListPvEventsChangeListeners.clear();
        mOnListPvEventsChangeListeners = null;

        mOnPvEventsChangeListeners.clear();
        mOnPvEventsChangeListeners = null;

        mOnPageWebViewChangeListeners.clear();
        mOnPageWebViewChangeListeners = null;
    }

    /**
     * Returns silently on a duplicate but logs on a null listener or a destroyed group; nothing
     * tells the caller which case happened.
     */
    public void addOnPageWebViewChangeListener(OnPageWebViewChangeListener onPageWebViewChangeListener) {
        if (null == mOnPageWebViewChangeListeners || null == onPageWebViewChangeListener) {
            ABLog.e(TAG, "1: mOnPageWebViewChangeListener or mOnPageWebViewChangeListener is null!");
            return;
        }

        // Duplicates are found by equals, so adding the same listener twice leaves one entry and
        // it is notified once per event.
        if (mOnPageWebViewChangeListeners.contains(onPageWebViewChangeListener)) {
            return;
        }

        mOnPageWebViewChangeListeners.add(onPageWebViewChangeListener);
    }

    // add a specify new network type change listener
    public void addOnNetworkTypeChangeListener(OnNetworkTypeChangeListener onNetworkTypeChangeListener) {
        if (null == mOnNetworkTypeChangeListeners || null == onNetworkTypeChangeListener) {
            ABLog.e(TAG, "1: mOnNetworkTypeChangeListeners or onNetworkTypeChangeListener is null!");
            return;
        }

        // Unlike the WebView and page-view adds there is no contains check, so registering the
        // same listener twice stores two entries and each notifyNetworkTypeChange then submits two
        // tasks for it.
        mOnNetworkTypeChangeListeners.add(onNetworkTypeChangeListener);
    }

    // add a specify new list pv event listener
    public void addOnListPvEventsChangeListener(OnListPvEventsChangeListener onListPvEventsChangeListener) {
        if (null == mOnListPvEventsChangeListeners || null == onListPvEventsChangeListener) {
            ABLog.e(TAG, "1: mOnListPvEventsChangeListeners or onListPvEventsChangeListener is null!");
            return;
        }

        // No duplicate check here either; a repeated add means every list page-view notification
        // reaches that listener once per stored copy.
        mOnListPvEventsChangeListeners.add(onListPvEventsChangeListener);
    }

    // add a specify new pv event listener
    public void addOnPvEventsChangeListener(OnPvEventsChangeListener onPvEventsChangeListener) {
        if (null == mOnPvEventsChangeListeners || null == onPvEventsChangeListener) {
            ABLog.e(TAG, "1: mOnPvEventsChangeListeners or onPvEventsChangeListener is null!");
            return;
        }

        if (mOnPvEventsChangeListeners.contains(onPvEventsChangeListener)) {
            return;
        }

        mOnPvEventsChangeListeners.add(onPvEventsChangeListener);
    }

    // remove specify network change listener
    public void removeOnNetworkTypeChangeListener(OnNetworkTypeChangeListener onNetworkTypeChangeListener) {
        if (null == mOnNetworkTypeChangeListeners || null == onNetworkTypeChangeListener) {
            ABLog.e(TAG, "0: mOnNetworkTypeChangeListeners or onNetworkTypeChangeListener is null!");
            return;
        }

       // CopyOnWriteArrayList.remove deletes only the first equal entry, so a listener added twice
       // through an unchecked add stays registered once after one remove; removing an absent
       // listener does nothing.
       mOnNetworkTypeChangeListeners.remove(onNetworkTypeChangeListener);

    }

    // remove specify list view event listener
    public void removeOnListPvEventsChangeListener(OnListPvEventsChangeListener onListPvEventsChangeListener) {
        if (null == mOnListPvEventsChangeListeners || null == onListPvEventsChangeListener) {
            ABLog.e(TAG, "0: mOnListPvEventsChangeListeners or onListPvEventsChangeListener is null!");
            return;
        }

        // Tasks already submitted for this listener still run after it is removed, since each
        // IRunnable holds its own reference to the listener.
        mOnListPvEventsChangeListeners.remove(onListPvEventsChangeListener);

    }

    // remove specify pv event change listener
    public void removeOnPvEventsChangeListener(OnPvEventsChangeListener onPvEventsChangeListener) {
        if (null == mOnPvEventsChangeListeners || null == onPvEventsChangeListener) {
            ABLog.e(TAG, "0: mOnPvEventsChangeListeners or onPvEventsChangeListener is null!");
            return;
        }

       mOnPvEventsChangeListeners.remove(onPvEventsChangeListener);

    }

    public void removeOnPageWebViewChangeListener(OnPageWebViewChangeListener onPageWebViewChangeListener) {
        if (null == mOnPageWebViewChangeListeners || null == onPageWebViewChangeListener) {
            ABLog.e(TAG, "0: mOnPageWebViewChangeListener or mOnPageWebViewChangeListener is null!");
            return;
        }

        // An unregistered listener is not reported: remove returns false and that result is
        // ignored.
        mOnPageWebViewChangeListeners.remove(onPageWebViewChangeListener);
    }

    // notify all network change listeners to notify their custom listener
    public void notifyNetworkTypeChange(final String networkType) {
        if (null == mOnNetworkTypeChangeListeners) {
            ABLog.e(TAG, "notifyNetworkTypeChange() -> mOnNetworkTypeChangeListeners is null!");
            return;
        }

        // Iterating a CopyOnWriteArrayList walks a snapshot taken when the loop starts, so
        // listeners added or removed during delivery do not change which listeners this call
        // reaches and cannot cause a ConcurrentModificationException.
        for (final OnNetworkTypeChangeListener onNetworkTypeChangeListener : mOnNetworkTypeChangeListeners) {
           // A null entry is skipped with a log and delivery continues to the remaining listeners
           // instead of stopping.
           if (null == onNetworkTypeChangeListener) {
               ABLog.e(TAG, "notifyNetworkTypeChange() -> onNetworkTypeChangeListener is null!");
               continue;
           }

            // Each listener gets its own IRunnable passed to TaskController.submit rather than a
            // direct call, so when, on which thread and in what order the listeners run is decided
            // by TaskController; networkType and the listener are captured as finals by the
            // anonymous class.
            TaskController.getInstance().submit(new IRunnable() {
                @Override
                public void aRun() {
                    onNetworkTypeChangeListener.networkTypeChange(networkType);
                }
            });
        }
    }

    // notify all list view event listeners to notify their custom listener
    public void notifyListPvEventsOnPageExit(final String pageName) {
        if (null == mOnListPvEventsChangeListeners) {
            ABLog.e(TAG, "notifyListPvEventsOnPageExit() -> mOnListPvEventsChangeListeners is null!");
            return;
        }

        for (final OnListPvEventsChangeListener onListPvEventsChangeListener : mOnListPvEventsChangeListeners) {
            if (null == onListPvEventsChangeListener) {
                ABLog.e(TAG, "notifyListPvEventsOnPageExit() -> onListPvEventsChangeListener is null!");
                continue;
            }
            // pageName is captured as given, so a null name is passed through to every listener
            // without a check.
            TaskController.getInstance().submit(new IRunnable() {
                @Override
                public void aRun() {
                    onListPvEventsChangeListener.onPageExit(pageName);
                }
            });
        }
    }

    public void notifyListPvEventsOnListIdle(final View view) {
        if (null == mOnListPvEventsChangeListeners) {
            ABLog.e(TAG, "notifyListPvEventsOnListIdle() -> mOnListPvEventsChangeListeners is null!");
            return;
        }

        for (final OnListPvEventsChangeListener onListPvEventsChangeListener : mOnListPvEventsChangeListeners) {
            if (null == onListPvEventsChangeListener) {
                ABLog.e(TAG, "notifyListPvEventsChangeListener() -> onListPvEventsChangeListener is null!");
                continue;
            }

            // The View is captured by reference in each task, so every listener receives the same
            // View object, possibly after the caller has moved on; the View itself is never
            // checked for null.
            TaskController.getInstance().submit(new IRunnable() {
                @Override
                public void aRun() {
                    onListPvEventsChangeListener.onListIdle(view);
                }
            });
        }
    }

    public void notifyExpandedGroupPosition(final int expandedGroupPosition) {
        if (null == mOnListPvEventsChangeListeners) {
            ABLog.e(TAG, "notifyExpandedGroupPosition() -> mOnListPvEventsChangeListeners is null!");
            return;
        }

        for (final OnListPvEventsChangeListener onListPvEventsChangeListener : mOnListPvEventsChangeListeners) {
            if (null == onListPvEventsChangeListener) {
                ABLog.e(TAG, "notifyExpandedGroupPosition() -> onListPvEventsChangeListener is null!");
                continue;
            }

            // The position is forwarded unchanged to onGroupExpanded; any int, including negative
            // values, is passed without a range check.
            TaskController.getInstance().submit(new IRunnable() {
                @Override
                public void aRun() {
                    onListPvEventsChangeListener.onGroupExpanded(expandedGroupPosition);
                }
            });
        }
    }

    public void notifyCollapsedGroupPosition(final int collapsedGroupPosition) {
        if (null == mOnListPvEventsChangeListeners) {
            ABLog.e(TAG, "notifyCollapsedGroupPosition() -> mOnListPvEventsChangeListeners is null!");
            return;
        }

        for (final OnListPvEventsChangeListener onListPvEventsChangeListener : mOnListPvEventsChangeListeners) {
            if (null == onListPvEventsChangeListener) {
                ABLog.e(TAG, "notifyCollapsedGroupPosition() -> onListPvEventsChangeListener is null!");
                continue;
            }

            // Expand and collapse events go to the same list page-view group, so one registered
            // listener receives both kinds of group events.
            TaskController.getInstance().submit(new IRunnable() {
                @Override
                public void aRun() {
                    onListPvEventsChangeListener.onGroupCollapsed(collapsedGroupPosition);
                }
            });
        }
    }

    // notify all pv event change listeners to notify their custom listener
    public void notifyPvEventsOnPageExit(final String pageName) {
        if (null == mOnPvEventsChangeListeners) {
            ABLog.e(TAG, "notifyPvEventsOnPageExit() -> mOnPvEventsChangeListeners is null!");
            return;
        }

        // This reaches only the page-view group; list page-view listeners get page exits only
        // through notifyListPvEventsOnPageExit.
        for (final OnPvEventsChangeListener onPvEventsChangeListener : mOnPvEventsChangeListeners) {
            if (null == onPvEventsChangeListener) {
                ABLog.e(TAG, "notifyPvEventsOnPageExit() -> onPvEventsChangeListener is null!");
                continue;
            }

            TaskController.getInstance().submit(new IRunnable() {
                @Override
                public void aRun() {
                    onPvEventsChangeListener.onPageExit(pageName);
                }
            });
        }
    }

    public void notifyOnPageWebViewIsMonitor(boolean isMonitor, int monitorMode) {
        if (null == mOnPageWebViewChangeListeners) {
            ABLog.e(TAG, "mOnPageWebViewChangeListener() -> mOnPvEventsChangeListeners is null!");
            return;
        }

        for (final OnPageWebViewChangeListener onPageWebViewChangeListener : mOnPageWebViewChangeListeners) {
            if (null == onPageWebViewChangeListener) {
                ABLog.e(TAG, "onPageWebViewChangeListener() -> WebViewRunnableListener is null!");
                continue;
            }

            // Unlike every other notify method, isMonitor runs directly on the calling thread, one
            // listener after another in list order, so all calls finish before this method returns
            // and an exception thrown by a listener stops delivery to the rest.
            onPageWebViewChangeListener.isMonitor(isMonitor, monitorMode);
        }

    }

    public void notifyOnPageWebViewDestroy(final String className) {
        if (null == mOnPageWebViewChangeListeners) {
            ABLog.e(TAG, "mOnPageWebViewChangeListener() -> mOnPvEventsChangeListeners is null!");
            return;
        }

        for (final OnPageWebViewChangeListener onPageWebViewChangeListener : mOnPageWebViewChangeListeners) {
            if (null == onPageWebViewChangeListener) {
                ABLog.e(TAG, "onPageWebViewChangeListener() -> WebViewRunnableListener is null!");
                continue;
            }

            // Destroy notifications go back through TaskController, so unlike
            // notifyOnPageWebViewIsMonitor their timing is set by TaskController and not by the
            // return of this call.
            TaskController.getInstance().submit(new IRunnable() {
                @Override
                public void aRun() {
                    onPageWebViewChangeListener.onActivityDestroy(className);
                }
            });
        }
    }
}
