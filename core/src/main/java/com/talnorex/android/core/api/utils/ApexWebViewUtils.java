package com.talnorex.android.core.api.utils;

/**
 * 反射调用控件自身的方法（WebView 加载、setAdapter、attachToRecyclerView 等）
 */
public class ApexWebViewUtils {

    /**
     * Calls target.methodName(args) with the given parameter types; null when the call fails.
     */
    public static Object invokeWebViewLoad(Object target, String methodName, Object[] args, Class[] paramTypes) {
        return ApexRefUtils.invokeMethod(target, methodName, paramTypes, args);
    }
}
