/*
 * A singleton registry keyed by controller name. doInit starts two fixed controllers unless an
 * entry with the same key is already present, and onDestroy tears down every registered controller
 * and empties the map. getIControllerHashMap hands out the live map, so an entry put there under
 * one of those keys stops doInit from starting that controller.
 */
package com.talnorex.android.basesdk.controller;

import java.util.HashMap;

/**
 * 控制器管理：保存已启动的控制器，并启动其余尚未启动的控制器
 */
public class BaseController implements IController {

    private final HashMap<String, IController> mIControllerHashMap = new HashMap<>();

    private BaseController() {
    }

    private static class BaseControllerHolder {
        private static final BaseController BASE_CONTROLLER = new BaseController();
    }

    public static BaseController getInstance() {
        return BaseControllerHolder.BASE_CONTROLLER;
    }

    public HashMap<String, IController> getIControllerHashMap() {
        return mIControllerHashMap;
    }

    /**
     * Starts the controllers that nothing else starts. Those already in the map were started by
     * the SDK's init and are not started again.
     */
    @Override
    public void doInit() {
        start("PhoneStateController", PhoneStateController.getInstance());
        start("AppBusinessLogicController", AppBusinessLogicController.getInstance());
    }

    private void start(String key, IController controller) {
        if (mIControllerHashMap.containsKey(key)) {
            return;
        }
        // The controller is recorded only after its doInit returns, so an exception there leaves
        // no entry and a later doInit tries again.
        controller.doInit();
        mIControllerHashMap.put(key, controller);
    }

    @Override
    public void onDestroy() {
        for (IController controller : mIControllerHashMap.values()) {
            controller.onDestroy();
        }
        // Clearing the map after the teardown lets a following doInit start both controllers
        // again.
        mIControllerHashMap.clear();
    }
}
