/*
 * Lifecycle contract: doInit() sets a controller up, and onDestroy() tears it down.
 */
package com.talnorex.android.basesdk.controller;

/**
 * SDK或各控制器初始化接口
 */
public interface IController {

    void doInit();

    void onDestroy();
}
