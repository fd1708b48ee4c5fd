/*
 * Callback to stop sending with a message or continue after an interval.
 */
package com.talnorex.android.basesdk.executor.callback;

public interface IMultiEventCallback {
    void stopSend(String message);    // 异常消息的记录

    void continueSend(int continueSendTime);  // 间隔时间
}
