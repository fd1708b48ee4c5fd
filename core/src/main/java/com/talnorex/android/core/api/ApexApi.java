/*
 * Static entry points that hand host-app listeners and background tasks to shared singletons.
 * Sliding-ad, webview, click, activity and fragment listeners go to OnEventsCallbackController;
 * network-type and page listeners go to AnalyticsListenerController; tasks go to AliveThread. Each
 * method only forwards its argument, so how listeners are stored, how duplicates are handled and
 * when callbacks fire are all decided by those controllers.
 */
package com.talnorex.android.core.api;

import com.talnorex.android.basesdk.changelistener.AnalyticsListenerController;
import com.talnorex.android.basesdk.changelistener.OnEventsCallbackController;
import com.talnorex.android.basesdk.executor.AliveThread;
import com.talnorex.android.core.api.callback.ApexActivityLifecycleCallbacks;
import com.talnorex.android.core.api.callback.ApexIFragmentCallback;
import com.talnorex.android.core.api.callback.ApexIWebviewListener;
import com.talnorex.android.core.api.callback.ApexOnEventListener;
import com.talnorex.android.core.api.callback.ApexSlidingAdListener;
import com.talnorex.android.core.api.callback.OnNetworkTypeChangeListener;
import com.talnorex.android.core.api.callback.listener.OnPvEventsChangeListener;
import com.talnorex.android.core.api.executor.IRunnable;

public class ApexApi {
    /**
     * Registers with the same controller as the webview, click, activity and fragment listeners
     * below, and ApexApi offers no matching remove method for any of them.
     */
    public static void addSlidingAdListener(ApexSlidingAdListener slidingAdListener) {
        OnEventsCallbackController.getInstance().addSlidingAdListener(slidingAdListener);
    }

    /**
     *webview监听
     * @param apexWebviewListener  webview事件监听
     */
    public static void addWebviewOnEventListeners(ApexIWebviewListener apexWebviewListener) {
        OnEventsCallbackController.getInstance().addWebviewOnEventListeners(apexWebviewListener);
    }

    /**
     * 控件事件监听
     * @param apexOnEventListener 控件事件监听回调接口
     */
    public static void addOnEventListeners(ApexOnEventListener apexOnEventListener) {
        OnEventsCallbackController.getInstance().addOnEventListeners(apexOnEventListener);
    }

    /**
     * Activity生命周期监听 (onCreate,onStart,onResume,onPause,onStop,onDestroy,onSaveInstanceState)
     * @param activityLifecycleCallbacks Activity生命周期回调
     */
    public static void addActivityLifecycleCallbacks(ApexActivityLifecycleCallbacks activityLifecycleCallbacks){
        OnEventsCallbackController.getInstance().addActivityLifecycleCallbacks(activityLifecycleCallbacks);
    }

    /**
     *  Fragment 生命周期监听
     * @param iFragmentCallback Fragment生命周期回调
     */
    public static void addIFragmentCallbacks(ApexIFragmentCallback iFragmentCallback){
        OnEventsCallbackController.getInstance().addIFragmentCallbacks(iFragmentCallback);
    }

    /**
     * 网络变化监听
     * @param listener 事件回调
     */
    public static void addOnNetworkTypeChangeListener(OnNetworkTypeChangeListener listener) {
        // Network listeners go to AnalyticsListenerController rather than
        // OnEventsCallbackController, and unlike the event listeners above they can be
        // unregistered through removeOnNetworkTypeChangeListener.
        AnalyticsListenerController.getInstance().addOnNetworkTypeChangeListener(listener);
    }

    /**
     * 网络变化监听 移除
     * @param listener 事件回调
     */
    public static void removeOnNetworkTypeChangeListener(OnNetworkTypeChangeListener listener) {
        AnalyticsListenerController.getInstance().removeOnNetworkTypeChangeListener(listener);
    }

    /**
     *
     * page 监听
     * @param listener
     */
    public void addOnPvEventsChangeListener(OnPvEventsChangeListener listener) {
        // Unlike the other registration methods this is an instance method, so callers need an
        // ApexApi object; the class has only its implicit public constructor.
        AnalyticsListenerController.getInstance().addOnPvEventsChangeListener(listener);
    }

    /**
     * 页面监听 移除
     * @param listener
     */
    public void removeOnPvEventsChangeListener(OnPvEventsChangeListener listener) {
        // Also an instance method, forwarding to the same AnalyticsListenerController singleton
        // that addOnPvEventsChangeListener registered with.
        AnalyticsListenerController.getInstance().removeOnPvEventsChangeListener(listener);
    }

    public static void addTask(IRunnable task, long expectInterval) {
        // The task and expectInterval pass unchanged to the AliveThread singleton, which alone
        // decides how the interval is applied.
        AliveThread.getInstance().addTask(task,expectInterval);
    }

}
