/*
 * Static pass-through methods to the OkHttpClientManager singleton. Each one forwards its
 * arguments unchanged, and results reach the caller only through the supplied callback, not
 * through a return value.
 */
package com.talnorex.android.core.api.utils;

import com.talnorex.android.basesdk.utils.net.OkHttpClientManager;
import com.talnorex.android.core.api.callback.net.INetCallback;

public class NetUtil {
    public static void postJson(String url, String path, INetCallback iNetCallback){
        OkHttpClientManager.getInstance().postJson(url, path, iNetCallback);
    }
    public static void postJson(String url , INetCallback iNetCallback){
        OkHttpClientManager.getInstance().postJson(url, iNetCallback);
    }
    public static void postJsonByAuth(String url, String schema, String json, INetCallback iNetCallback) {
        OkHttpClientManager.getInstance().postJsonByAuth(url, schema, json, iNetCallback);
    }

    public static void get(String url , INetCallback iNetCallback){
        OkHttpClientManager.getInstance().get(url, iNetCallback);
    }
    /**
     * Image downloads use the nested INetImgCallback type instead of INetCallback and go through
     * getImage on the manager.
     */
    public static void getImg(String url , INetCallback.INetImgCallback iNetCallback){
        OkHttpClientManager.getInstance().getImage(url, iNetCallback);
    }


}
