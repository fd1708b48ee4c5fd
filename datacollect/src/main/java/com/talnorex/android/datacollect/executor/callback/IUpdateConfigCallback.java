/*
 * Single-method callback reporting a config update result as a boolean.
 */
package com.talnorex.android.datacollect.executor.callback;

public interface IUpdateConfigCallback {
    void updateConfig(boolean isSucc);
}
