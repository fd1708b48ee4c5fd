/*
 * Static entry points for code outside the SDK, holding no state of their own. Each method
 * forwards one call. Listener registrations go to the OnEventsCallbackController singleton, HTTP
 * requests go to the OkHttpClientManager singleton, and context, task data and host settings are
 * read from or written to the ApexBaseCache singleton.
 */
package com.talnorex.android.basesdk.external;

import android.content.Context;

import com.talnorex.android.basesdk.changelistener.OnEventsCallbackController;
import com.talnorex.android.basesdk.global.ApexBaseCache;
import com.talnorex.android.basesdk.utils.net.OkHttpClientManager;
import com.talnorex.android.core.api.callback.ApexActivityLifecycleCallbacks;
import com.talnorex.android.core.api.callback.ApexIFragmentCallback;
import com.talnorex.android.core.api.callback.ApexOnEventListener;
import com.talnorex.android.core.api.callback.net.INetCallback;

import java.util.Map;
import java.util.Stack;

/**
 * 提供给外部的一些工具类，可以通过此类获取一些功能：调用网络和获取缓存数据等功能
 */
public class ApexCollectSDKExternalTools {

    /**
     * Despite the set prefix, this forwards to the controller's add method for event listeners.
     */
    public static void setApexOnEventListener(ApexOnEventListener apexOnEventListener) {
        OnEventsCallbackController.getInstance().addOnEventListeners(apexOnEventListener);
    }

    public static void setApexActivityLifecycleCallbacks(
            ApexActivityLifecycleCallbacks callbacks) {
        OnEventsCallbackController.getInstance().addActivityLifecycleCallbacks(callbacks);
    }

    public static void setApexIFragmentCallback(ApexIFragmentCallback callback){
        OnEventsCallbackController.getInstance().addIFragmentCallbacks(callback);
    }

    public static Context getContext(){
        return ApexBaseCache.getInstance().getContext();
    }

    /**
     * Posts the given JSON string as the body; the result arrives on the callback.
     */
    public static void postJson(String url, String jsonStr, INetCallback callback){
        OkHttpClientManager.getInstance().postJson(url, jsonStr, callback);
    }

    /**
     * Overload with no body argument, forwarded unchanged to the manager's single-argument
     * postJson.
     */
    public static void postJson(String url, INetCallback callback){
        OkHttpClientManager.getInstance().postJson(url, callback);
    }

    public static void get(String url, INetCallback callback){
        OkHttpClientManager.getInstance().get(url, callback);
    }

    /**
     * Images use the nested INetImgCallback type instead of the plain network callback.
     */
    public static void getImg(String url, INetCallback.INetImgCallback callback) {
        OkHttpClientManager.getInstance().getImage(url, callback);
    }

    /**
     * Returns whatever map the cache holds; it maps integer keys to stacks of string-to-boolean
     * maps.
     */
    public static Map<Integer,Stack<Map<String,Boolean>>> getTasks(){
        return ApexBaseCache.getInstance().getTasks();
    }

    public static int[] getForegroundTask() {
        return ApexBaseCache.getInstance().getForegroundTask();
    }

    /**
     * Stores the popup verifier host in the cache, forwarded as given.
     */
    public static void setmPopupVerifierSdk(String popupHost){
        ApexBaseCache.getInstance().setmPopupVerifierSdk(popupHost);
    }

    /**
     * 设置验证服务地址
     * @param host 验证地址
     */
    public static void setVerifyHost(String host){
        ApexBaseCache.getInstance().setVerifyHost(host);
    }
}
