/*
 * Single callback that receives the new network type as a string.
 */
package com.talnorex.android.core.api.callback;

public interface OnNetworkTypeChangeListener {
    /**
     * 获取网络变化状态
     * @param netType
     */
    void networkTypeChange(String netType);
}
