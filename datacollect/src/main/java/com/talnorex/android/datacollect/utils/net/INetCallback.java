package com.talnorex.android.datacollect.utils.net;

/**
 * Results are keyed by request number. The message number is a String here but an int in the
 * nested image callback.
 */
public interface INetCallback<T> {

    /**
     * 成功
     *
     * @param reqId 请求编号
     * @param what 消息编号
     * @param obj 消息内容
     */
    void onSuccess(int reqId, String what, String obj);

    /**
     * 失败
     *
     * @param reqId 请求编号
     * @param what 消息编号
     */
    void onFailed(int reqId, String what);


    interface INetImgCallback<D> {
        /**
         * 成功
         *
         * @param what 消息编号
         * @param obj 消息内容
         * @param data  图片数据
         */
        void onSuccess(int what, String obj, D data);

        /**
         * 失败
         * @param what 消息编号
         * @param obj 消息内容
         */
        void onFailed(int what, String obj);
    }
}
