/*
 * Gives the host app static entry points into the SDK, keeping no state of its own. Listener
 * registrations go to OnEventsCallbackController. Context, network type, tasks, foreground task
 * and UUID are read from ApexBaseCache. HTTP calls are forwarded to OkHttpClientManager and
 * tracked events to DbDao. The id getters turn a null result into "", so callers get a string
 * back.
 */
package com.talnorex.android.datacollect.external;

import android.content.Context;

import com.talnorex.android.datacollect.executor.runnable.GenerateActivityHTMLEventData;
import com.talnorex.android.basesdk.changelistener.OnEventsCallbackController;
import com.talnorex.android.basesdk.global.ApexBaseCache;
import com.talnorex.android.core.api.callback.ApexActivityLifecycleCallbacks;
import com.talnorex.android.core.api.callback.ApexIFragmentCallback;
import com.talnorex.android.core.api.callback.ApexOnEventListener;
import com.talnorex.android.datacollect.model.bean.TrackEvent;
import com.talnorex.android.datacollect.model.db.DbDao;
import com.talnorex.android.basesdk.utils.PhoneStateUtils;
import com.talnorex.android.core.api.callback.net.INetCallback;
import com.talnorex.android.basesdk.utils.net.OkHttpClientManager;

import java.util.List;
import java.util.Map;
import java.util.Stack;

/**
 * 供外部调用工具集合
 */
public class ApexCollectSDKExternalTools {

    /**
     * 提供用户自定义控件监听事件
     *
     * @param apexOnEventListener
     */
    public static void setApexOnEventListener(ApexOnEventListener apexOnEventListener) {
        // Listeners are handed to OnEventsCallbackController through an add method. This class
        // offers no way to remove one.
        OnEventsCallbackController.getInstance().addOnEventListeners(apexOnEventListener);
    }

    /**
     * 提供用户自定义Activity生命周期监听
     *
     * @param apexActivityLifecycleCallbacks
     */
    public static void setApexActivityLifecycleCallbacks(ApexActivityLifecycleCallbacks apexActivityLifecycleCallbacks) {
        // Like event listeners, lifecycle callbacks go through an add method, so repeated calls
        // register more than one.
        OnEventsCallbackController.getInstance().addActivityLifecycleCallbacks(apexActivityLifecycleCallbacks);
    }

    /**
     * 提供用户自定义的Fragment生命周期监听
     *
     * @param apexIFragmentCallback
     */
    public static void setApexIFragmentCallback(ApexIFragmentCallback apexIFragmentCallback) {
        // Fragment callbacks are likewise added, not replaced.
        OnEventsCallbackController.getInstance().addIFragmentCallbacks(apexIFragmentCallback);
    }

    /**
     * 供用户调用,获取Context
     *
     * @return
     */
    public static Context getContext() {
        // getDeviceIds and getAndroidId pass this cached context to PhoneStateUtils.
        return ApexBaseCache.getInstance().getContext();
    }

    public static void postJson(String url, String json, INetCallback iNetCallback) {
        OkHttpClientManager.getInstance().postJson(url, json, iNetCallback);
    }

    /**
     * This overload forwards to OkHttpClientManager's postJson variant that takes no JSON string.
     */
    public static void postJson(String url, INetCallback iNetCallback) {
        OkHttpClientManager.getInstance().postJson(url, iNetCallback);
    }

    public static void get(String url, INetCallback iNetCallback) {
        OkHttpClientManager.getInstance().get(url, iNetCallback);
    }

    /**
     * Images use the nested INetImgCallback type instead of the plain INetCallback.
     */
    public static void getImg(String url, INetCallback.INetImgCallback iNetCallback) {
        OkHttpClientManager.getInstance().getImage(url, iNetCallback);
    }

    /**
     * 供用户调用,判断网络类型
     *
     * @return
     */
    public static boolean getNetworkType() {
        // True only when the cached type is non-null and not exactly "unknown". For example, null
        // gives false, "unknown" gives false and "wifi" gives true. Because equals is
        // case-sensitive, "UNKNOWN" gives true.
        return !(ApexBaseCache.getInstance().getNetworkType() == null || ApexBaseCache.getInstance().getNetworkType().equals("unknown"));
    }

    /**
     * 供用户调用,回传数据
     *
     * @param data TrackEvent
     */
    public static void insert(TrackEvent data) {
        // Each event is stored under the name "delay_report", stamped with the current time in
        // milliseconds.
        DbDao.getInstance().insert("delay_report", data, System.currentTimeMillis());
    }

    /**
     * 供用户调用,获取所有的Task
     *
     * @return
     */
    public static Map<Integer, Stack<Map<String, Boolean>>> getTasks() {
        // Returns the map held by ApexBaseCache as is; this method makes no copy.
        return ApexBaseCache.getInstance().getTasks();
    }

    /**
     * 供用户调用,获取前台Task
     *
     * @return
     */
    public static int[] getForegroundTask() {
        // The array comes straight from ApexBaseCache, without copying.
        return ApexBaseCache.getInstance().getForegroundTask();
    }

    /**
     * 供用户调用,设置PopupVerifierSdk
     *
     * @param popupVerifierSdk
     */
    public static void setmPopupVerifierSdk(String popupVerifierSdk) {
        ApexBaseCache.getInstance().setmPopupVerifierSdk(popupVerifierSdk);
    }

    /**
     * 供用户调用,设置校验主机
     *
     * @param verifyHost
     */
    public static void setVerifyHost(String verifyHost) {
        ApexBaseCache.getInstance().setVerifyHost(verifyHost);
    }

    /**
     * 获取设备号
     *
     * @return
     */
    public static String getDeviceIds() {
        List<String> deviceIds=  PhoneStateUtils.getDeviceIds(getContext());
        if (deviceIds!=null && deviceIds.size()>0){

            // List.toString joins the ids, so ["a","b"] becomes "[a, b]"; a null or empty list
            // falls through to "".
            return deviceIds.toString();
        }
        return "";
    }

    /**
     * 获取安卓Id
     *
     * @return
     */
    public static String getAndroidId() {
        String androidId = PhoneStateUtils.getAndroidId(getContext());
        // A null Android id becomes "".
        if (null == androidId) {
            androidId = "";
        }
        return androidId;
    }

    /**
     * 获取安卓UUid
     *
     * @return
     */
    public static String getAndroidUUid() {
        String uuid = ApexBaseCache.getInstance().getUuid();
        // A null cached UUID becomes "".
        if (uuid==null){
            uuid="";
        }
        return uuid;
    }


    /**
     * 创建生成Activity HTML事件数据的任务
     */
    public static Runnable postGenerateActivityHTMLEventData() {
        // Despite the name, nothing is posted: each call returns a new, unstarted
        // GenerateActivityHTMLEventData, and the caller must run or submit it.
        return new GenerateActivityHTMLEventData();
    }


}
