/*
 * Callback receiving the config update outcome as a boolean varargs array.
 */
package com.talnorex.android.basesdk.executor.callback;

public interface IUpdateConfigCallback {
    void updateConfig(boolean... configInit);  // 是否初始化成功
}
