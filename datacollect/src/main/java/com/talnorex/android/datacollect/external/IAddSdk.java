package com.talnorex.android.datacollect.external;

/**
 * SDK集成
 */
public interface IAddSdk {
    /**
     * SDK初始化
     */
    void init();
}
