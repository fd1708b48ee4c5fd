/*
 * Restores the inner pid saved under the key "inner_pid" through SpUtils into ApexBaseCache when
 * doInit() runs, so other code can read it from the cache. The single instance lives in a holder
 * class, and doInit() needs the ApexBaseCache context to be set first.
 */
package com.talnorex.android.basesdk.controller;

import android.text.TextUtils;

import com.talnorex.android.basesdk.global.ApexBaseCache;
import com.talnorex.android.basesdk.utils.ABLog;
import com.talnorex.android.basesdk.utils.SpUtils;

/**
 * app业务逻辑相关控制器：<br/>
 * 1. 处理本地保存的inner pid
 */
public class AppBusinessLogicController implements IController {
    private static final String TAG = AppBusinessLogicController.class.getSimpleName();

    private AppBusinessLogicController() {

    }

    /**
     * The JVM loads this holder class on the first getInstance() call, so the instance is created
     * lazily and only once, even across threads.
     */
    private static class AppBusinessLogicControllerHolder {
        private static final AppBusinessLogicController APP_BUSINESS_LOGIC_CONTROLLER =
                new AppBusinessLogicController();
    }

    public static AppBusinessLogicController getInstance() {
        return AppBusinessLogicControllerHolder.APP_BUSINESS_LOGIC_CONTROLLER;
    }

    @Override
    public void doInit() {
        // The default "" makes a missing key give an empty string, which the check below treats
        // like null.
        final String innerPid = (String) SpUtils.getParam(ApexBaseCache.getInstance()
                .getContext(), "inner_pid", "");

        // When nothing is saved, the method returns early and leaves whatever inner pid the cache
        // already holds.
        if (TextUtils.isEmpty(innerPid)) {
            ABLog.i(TAG, "doInit() -> local innerPid is null or empty! no need to deal!");
            return;
        }

        ApexBaseCache.getInstance().setInnerPid(innerPid);
    }

    @Override
    public void onDestroy() {

    }
}
