package com.talnorex.android.core.api.callback.net;

/**
 * onSuccess delivers the body as a String. Failures carry only a code and a reason, with no body.
 */
public interface INetCallback<T> {
    /**
     * 请求响应，只响应结果，在主线程中执行
     *
     * @param code          返回码
     * @param reason        返回的原因
     * @param response      结果
     */
    void onSuccess(int code, String reason, String response);

    /**
     * 请求失败及错误
     *
     * @param code   请求状态码
     * @param reason 原因
     */
    void onFailed(int code, String reason);

    /**
     * Same contract, but the success result is typed D instead of String.
     */
    interface INetImgCallback<D> {
        /**
         * 请求响应，只响应结果，在主线程中执行
         *
         * @param code          返回码
         * @param reason        返回的原因
         * @param response      结果
         */
        void onSuccess(int code, String reason, D response);

        /**
         * 请求失败及错误
         *
         * @param code   请求状态码
         * @param reason 原因
         */
        void onFailed(int code, String reason);
    }
}
