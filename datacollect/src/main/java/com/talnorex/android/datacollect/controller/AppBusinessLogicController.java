/*
 * Reads the "inner_pid" string from shared preferences at startup and, when one is stored, starts
 * the background check that decides whether it has expired. The controller is a singleton. doInit
 * is the only method with a body, and it returns without caching or scheduling anything when the
 * stored value is null or empty (the default is ""). onDestroy does nothing.
 */
package com.talnorex.android.datacollect.controller;

import android.text.TextUtils;

import com.talnorex.android.core.api.executor.TaskController;
import com.talnorex.android.datacollect.executor.runnable.CheckInnerPidValidity;
import com.talnorex.android.basesdk.global.ApexBaseCache;
import com.talnorex.android.basesdk.utils.ABLog;
import com.talnorex.android.basesdk.utils.SpUtils;

public class AppBusinessLogicController implements IController {
    private static final String TAG = AppBusinessLogicController.class.getSimpleName();

    private AppBusinessLogicController() {

    }

    /**
     * The holder class creates the singleton when getInstance first touches it, so the JVM's
     * class-initialisation lock makes that lazy creation thread-safe without explicit
     * synchronisation.
     */
    private static class AppBusinessLogicControllerHolder{
        private static final AppBusinessLogicController APP_BUSINESS_LOGIC_CONTROLLER = new AppBusinessLogicController();
    }

    public static AppBusinessLogicController getInstance() {
        return AppBusinessLogicControllerHolder.APP_BUSINESS_LOGIC_CONTROLLER;
    }

    @Override
    public void doInit() {
        String innerPid = (String)SpUtils.getParam(ApexBaseCache.getInstance().getContext(), "inner_pid", "");
        if(TextUtils.isEmpty(innerPid)) {
            ABLog.i(TAG, "doInit() -> local innerPid is null or empty! no need to deal!");
            return;
        }
        // Cache the pid before submitting the check, because CheckInnerPidValidity reads it from
        // ApexBaseCache and returns early when it is empty.
        ApexBaseCache.getInstance().setInnerPid(innerPid);
        TaskController.getInstance().submit(new CheckInnerPidValidity());
    }

    @Override
    public void onDestroy() {

    }
}
