/*
 * Keeps four lists of listeners in one process-wide instance and fans each notify call out to
 * every listener of the matching kind, in registration order. The four kinds are element-change,
 * config-download, page-or-element-name edit and statistics-deletion listeners. The lists exist
 * only between doInit and onDestroy. Before doInit or after onDestroy, every add, remove and
 * notify call only logs an error and returns. Modules register with an add method and unregister
 * with a remove method, and whichever code raises an event calls the matching notify method.
 */
package com.talnorex.android.monitor.changelistener;

import com.talnorex.android.basesdk.utils.ABLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Features: 管理类,向每个功能模块提供对应的方法.
 */
public class IMonitorListenerController {
    private static final String TAG = IMonitorListenerController.class.getSimpleName();

    /**
     * Null until doInit runs. A list can hold the same listener more than once, because add does
     * not check for duplicates, and such a listener is then called once per registration.
     */
    private List<OnComparisonElementsChangeListener> mOnComparisonElementsChangeListeners;
    private List<IDownloadConfigCallback> mIDownloadConfigCallbacks;
    private List<IEditPageOrElementNameCallback> mIEditPageOrElementNameCallbacks;
    private List<IDeleteStatisticsCallback> mIDeleteStatisticsCallbacks;

    /**
     * The constructor is private, so the holder's instance, reached through getInstance, is the
     * only one.
     */
    private IMonitorListenerController() {
    }

    /**
     * 采用了静态内部类的方式进行单例的创建.
     */
    private static class MonitorListenerControllerHolder {
        /**
         * The JVM initializes this holder class, and so creates the instance, on the first
         * getInstance call.
         */
        private static final IMonitorListenerController MONITOR_LISTENER_CONTROLLER = new IMonitorListenerController();
    }

    public static IMonitorListenerController getInstance() {
        return MonitorListenerControllerHolder.MONITOR_LISTENER_CONTROLLER;
    }

    /**
     * 初始化各个监听器的List,需在使用前调用.
     */
    public void doInit() {
        // Calling doInit again replaces all four lists with empty ones and drops every listener
        // registered so far.
        mOnComparisonElementsChangeListeners = new ArrayList<>();
        mIDownloadConfigCallbacks = new ArrayList<>();
        mIEditPageOrElementNameCallbacks = new ArrayList<>();
        mIDeleteStatisticsCallbacks = new ArrayList<>();
    }

    /**
     * 清空并释放所有监听器.
     */
    public void onDestroy() {
        // Returns early when onDestroy runs before doInit or for a second time, because the lists
        // are already null by then.
        if (null == mOnComparisonElementsChangeListeners) {
            ABLog.e(TAG, "onDestroy() -> mOnComparisonElementsChangeListeners is null!");
            return;
        }

        if (null == mIDownloadConfigCallbacks) {
            ABLog.e(TAG, "onDestroy() -> mIDownloadConfigCallbacks is null!");
            return;
        }

        // Clearing and then nulling the lists turns later add, remove and notify calls into logged
        // no-ops until doInit runs again.
        mOnComparisonElementsChangeListeners.clear();
        mIDownloadConfigCallbacks.clear();
        mIEditPageOrElementNameCallbacks.clear();
        mIDeleteStatisticsCallbacks.clear();
        mOnComparisonElementsChangeListeners = null;
        mIDownloadConfigCallbacks = null;
        mIEditPageOrElementNameCallbacks = null;
        mIDeleteStatisticsCallbacks = null;
    }

    /**
     * 用户添加删除统计的监听器,监听用户是否确认删除了统计,如果删除了统计,则会回调给注册了此监听器的类.
     *
     * @param iDeleteStatisticsCallback 确认了删除统计的回调
     */
    public void addDeleteStatisticsListener(IDeleteStatisticsCallback iDeleteStatisticsCallback) {
        // A null callback is rejected here, so the notify loops normally meet no null entries.
        if (null == mIDeleteStatisticsCallbacks || null == iDeleteStatisticsCallback) {
            ABLog.e(TAG, "1: mIDeleteStatisticsCallbacks or iDeleteStatisticsCallback is null!");
            return;
        }

        mIDeleteStatisticsCallbacks.add(iDeleteStatisticsCallback);
    }

    /**
     * 移除删除统计的监听器
     */
    public void removeDeleteStatisticsListener(IDeleteStatisticsCallback iDeleteStatisticsCallback) {
        if (null == mIDeleteStatisticsCallbacks || null == iDeleteStatisticsCallback) {
            ABLog.e(TAG, "1: mIDeleteStatisticsCallbacks or iDeleteStatisticsCallback is null!");
            return;
        }

        // ArrayList.remove deletes only the first entry that matches by equals, so a callback
        // added twice must be removed twice.
        mIDeleteStatisticsCallbacks.remove(iDeleteStatisticsCallback);
    }

    /**
     * 添加页面或采集点名称变化的监听器
     *
     * @param editPageOrElementNameCallback 名称变化的回调
     */
    public void addEditPageOrElementNameListener(IEditPageOrElementNameCallback editPageOrElementNameCallback) {
        if (null == mIEditPageOrElementNameCallbacks || null == editPageOrElementNameCallback) {
            ABLog.e(TAG, "1: mIEditPageOrElementNameCallbacks or editPageOrElementNameCallback is null!");
            return;
        }

        mIEditPageOrElementNameCallbacks.add(editPageOrElementNameCallback);
    }

    /**
     * 移除页面或采集点名称变化的监听器
     */
    public void removeEditPageOrElementNameListener(IEditPageOrElementNameCallback editPageOrElementNameCallback) {
        if (null == mIEditPageOrElementNameCallbacks || null == editPageOrElementNameCallback) {
            ABLog.e(TAG, "0: mIEditPageOrElementNameCallbacks or editPageOrElementNameCallback is null!");
            return;
        }

        mIEditPageOrElementNameCallbacks.remove(editPageOrElementNameCallback);
    }

    /**
     * 添加采集点的导入和删除之后的监听器
     *
     * @param onComparisonElementsChangeListener 用户执行了采集点导入和删除之后的回调
     */
    public void addOnComparisonElementsChangeListener(OnComparisonElementsChangeListener onComparisonElementsChangeListener) {
        if (null == mOnComparisonElementsChangeListeners || null == onComparisonElementsChangeListener) {
            ABLog.e(TAG, "1: mOnComparisonElementsChangeListeners or onComparisonElementsChangeListener is null!");
            return;
        }

        mOnComparisonElementsChangeListeners.add(onComparisonElementsChangeListener);
    }

    /**
     * 添加下载配置结果的回调
     */
    public void addIDownloadConfigCallback(IDownloadConfigCallback iDownloadConfigCallback) {
        if (null == mIDownloadConfigCallbacks || null == iDownloadConfigCallback) {
            ABLog.e(TAG, "1: mIDownloadConfigCallbacks or iDownloadConfigCallback is null!");
            return;
        }
        mIDownloadConfigCallbacks.add(iDownloadConfigCallback);
    }

    /**
     * 移除采集点的导入和重置的监听器
     */
    public void removeOnComparisonElementsChangeListener(OnComparisonElementsChangeListener onComparisonElementsChangeListener) {
        if (null == mOnComparisonElementsChangeListeners || null == onComparisonElementsChangeListener) {
            ABLog.e(TAG, "0: mOnComparisonElementsChangeListeners or onComparisonElementsChangeListener is null!");
            return;
        }

        // If the listener was never added, the list is left unchanged and no error is logged.
        mOnComparisonElementsChangeListeners.remove(onComparisonElementsChangeListener);
    }

    /**
     * 移除下载配置结果的回调;
     */
    public void removeIDownloadConfigCallback(IDownloadConfigCallback iDownloadConfigCallback) {
        if (null == mIDownloadConfigCallbacks || null == iDownloadConfigCallback) {
            ABLog.e(TAG, "0: mIDownloadConfigCallbacks or iDownloadConfigCallback is null!");
            return;
        }
        mIDownloadConfigCallbacks.remove(iDownloadConfigCallback);
    }

    /**
     * 通知对方采集点的导入和重置已经发生
     */
    public void notifyComparisonElementsChange() {
        // Logs and returns when called before doInit or after onDestroy, so the event is lost
        // rather than queued.
        if (null == mOnComparisonElementsChangeListeners) {
            ABLog.e(TAG, "notifyComparisonElementsChange() -> mOnComparisonElementsChangeListeners is null!");
            return;
        }

        // Listeners run synchronously on the calling thread in registration order. A listener that
        // adds or removes a listener of the same kind inside its callback makes this for-each
        // throw ConcurrentModificationException.
        for (OnComparisonElementsChangeListener onComparisonElementsChangeListener : mOnComparisonElementsChangeListeners) {
            // Skips a null entry and goes on with the rest instead of stopping the loop.
            if (null == onComparisonElementsChangeListener) {
                ABLog.e(TAG, "notifyComparisonElementsChange() -> onComparisonElementsChangeListener is null!");
                continue;
            }
            onComparisonElementsChangeListener.comparisonElementsChange();
        }
    }

    /**
     * 通知执行删除统计的回调
     */
    public void notifyDeleteStatistics() {
        // With no lists set up, the deletion event is only logged and no callback runs.
        if (null == mIDeleteStatisticsCallbacks) {
            ABLog.e(TAG, "confirmDeleteStatistics()-> mIDeleteStatisticsCallbacks is null!");
            return;
        }

        for (IDeleteStatisticsCallback iDeleteStatisticsCallback : mIDeleteStatisticsCallbacks) {
            if (null == iDeleteStatisticsCallback) {
                ABLog.e(TAG, "confirmDeleteStatistics()-> mIDeleteStatisticsCallbacks is null!");
                continue;
            }
            iDeleteStatisticsCallback.confirmDeleteStatistics();
        }
    }

    /**
     * 通知对方页面或采集点的名称发生了变化
     */
    public void notifyPageOrElementNameChange(String nameJson) {
        if (null == mIEditPageOrElementNameCallbacks) {
            ABLog.e(TAG, "inputPageName(),inputElementName()-> notifyPageOrElementNameChange is null!");
            return;
        }

        for (IEditPageOrElementNameCallback editPageOrElementNameCallback : mIEditPageOrElementNameCallbacks) {
            if (null == editPageOrElementNameCallback) {
                ABLog.e(TAG, "inputPageName(),inputElementName()-> notifyPageOrElementNameChange is null!");
                continue;
            }

            // Every listener receives the same nameJson string unchanged, including null.
            editPageOrElementNameCallback.nameChange(nameJson);
        }
    }

    /**
     * 通知对方下载配置的结果
     */
    public void notifyDownloadConfig(boolean isSuccessful) {
        if (null == mIDownloadConfigCallbacks) {
            ABLog.e(TAG, "notifyDownloadConfig() -> mIDownloadConfigCallbacks is null!");
            return;
        }

        for (IDownloadConfigCallback iDownloadConfigCallback : mIDownloadConfigCallbacks) {
            if (null == iDownloadConfigCallback) {
                ABLog.e(TAG, "notifyDownloadConfig() -> iDownloadConfigCallback is null!");
                continue;
            }

            // Each download listener receives the same flag; for example, false for a failed
            // download reaches all of them.
            iDownloadConfigCallback.downloadConfig(isSuccessful);
        }
    }
}
