/*
 * Acts as the single entry point that starts the analytics SDK inside the app's main process. init
 * validates the AnalyticsSettings, starts the core controllers and registers them in
 * BaseController's map, and fills the shared ApexBaseCache with the app id, market name, language,
 * server roots, log level, debug flag, OAID, config version and network type; then it starts each
 * added module. A module flagged 100 is held back: a repeating ApexUpdateConfig task reports to
 * updateConfig, which starts that module once the remote config update succeeds and stops the task
 * on success or after ten calls. The public setters write directly into ApexBaseCache, and two of
 * them work only once init has finished.
 */
package com.talnorex.android.core;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.talnorex.android.basesdk.aop.ApexCoreActivityLifecycleCallbacks;
import com.talnorex.android.basesdk.broadcast.NetworkChangeReceiver;
import com.talnorex.android.basesdk.changelistener.AnalyticsListenerController;
import com.talnorex.android.basesdk.changelistener.OnEventsCallbackController;
import com.talnorex.android.basesdk.controller.BaseController;
import com.talnorex.android.basesdk.controller.CrashController;
import com.talnorex.android.basesdk.controller.IController;
import com.talnorex.android.basesdk.executor.callback.IUpdateConfigCallback;
import com.talnorex.android.basesdk.executor.runnable.ApexUpdateConfig;
import com.talnorex.android.basesdk.global.ApexBaseCache;
import com.talnorex.android.basesdk.mode.bean.AnalyticsSettings;
import com.talnorex.android.basesdk.mode.bean.ApexLocation;
import com.talnorex.android.basesdk.utils.ABLog;
import com.talnorex.android.basesdk.utils.ConfigUtils;
import com.talnorex.android.basesdk.utils.PhoneStateUtils;
import com.talnorex.android.basesdk.utils.SADeviceUtils;
import com.talnorex.android.basesdk.utils.SpUtils;
import com.talnorex.android.basesdk.utils.SystemUtils;
import com.talnorex.android.core.api.IAddSdk;
import com.talnorex.android.core.api.executor.TaskController;
import com.talnorex.android.core.api.executor.TaskSingleThread;
import com.talnorex.android.core.api.utils.CacheUtil;

import java.util.HashMap;
import java.util.concurrent.ScheduledFuture;

/**
 * @Desc sdk的主入口类，外部通过本类获取ApexAnalytics对象
 */
public class ApexAnalytics implements IUpdateConfigCallback {

    private static final String TAG = ApexAnalytics.class.getSimpleName();
    /**
     * Number of updateConfig calls so far; the update task is cancelled when it reaches 10 without
     * a success.
     */
    private int count;
    AnalyticsSettings analyticsSettings;
    /**
     * Holder idiom: the instance is created on the first getInstance call, and the JVM initializes
     * the holder class only once, so concurrent first calls all get the same object.
     */
    private static class ApexAnalyticsHolder {
        private static final ApexAnalytics APEX_ANALYTICS = new ApexAnalytics();
    }
    /**
     * The one flag-100 module whose initSdk waits for the remote config; updateConfig starts it.
     */
    private IAddSdk addSdk;

    public static ApexAnalytics getInstance() {
        return ApexAnalyticsHolder.APEX_ANALYTICS;
    }

    private ApexAnalytics() {
    }

    /**
     * Set to true at the end of init. From then on the once-only guard in init trips, and the
     * setters below take their values.
     */
    private volatile boolean mIsInit;
    /**
     * Set to true in updateConfig when the held module starts, after a successful remote config
     * update.
     */
    private volatile boolean mIsAddSdkInit;
    /**
     * Handle to the repeating config update task; updateConfig cancels it, and init cancels the
     * previous one when another flag-100 module takes its place.
     */
    private ScheduledFuture mUpdateConfigSF;
    /**
     * Application whose lifecycle callbacks and network receiver are already registered, so they
     * are not registered twice for the same Application.
     */
    private Application mLifecycleApplication;

    //SDK初始化
    public void init(AnalyticsSettings analyticsSettings) {
        // This guard trips only after a full init; the early returns below, such as the process
        // checks, leave mIsInit false.
        if(mIsInit) {
            ABLog.e(TAG, "ApexAnalytics can only be initialized once!");
            return;
        }

       if(null == analyticsSettings) {
            ABLog.e(TAG, "analyticsSettings is null!");
            throw new RuntimeException();
        }
        if(TextUtils.isEmpty(analyticsSettings.getAppId())) {
            ABLog.w(TAG, "appId can not be null or empty! android id will be used");
            throw new RuntimeException();
        }
        Context applicationContext = analyticsSettings.getApplicationContext();
        if (null == applicationContext) {
            ABLog.e(TAG, "applicationContext is null!");
            throw new RuntimeException();
        }

        // Only the main process, whose name equals the package name, initializes; other processes
        // of the app, such as one named with a :remote suffix, return here without an exception.
        String processName = SystemUtils.getProcessName();
        if(TextUtils.isEmpty(processName)){
            ABLog.e(TAG, "processName is empty!");
            return;
        }
        if(!processName.equals(applicationContext.getPackageName())) {
            ABLog.e(TAG, ":remote process does not need to init again,ApexAnalytics was init already!");
            return;
        }

        // Controllers started below are added to this map under fixed names, and
        // BaseController.doInit runs last, after all of them.
        HashMap<String, IController> iControllerHashMap = BaseController.getInstance().getIControllerHashMap();
        if(null == iControllerHashMap) {
            ABLog.e(TAG, "iControllerHashMap is null!");
            return;
        }

        this.analyticsSettings = analyticsSettings ;

        OnEventsCallbackController.getInstance().doInit();

        // TaskController must be started here because a module's update task is scheduled on it
        // further down.
        TaskController.getInstance().doInit();
        iControllerHashMap.put("TaskController", TaskController.getInstance());

        TaskSingleThread.getInstance().doInit();
        iControllerHashMap.put("TaskSingleThread", TaskSingleThread.getInstance());

        AnalyticsListenerController.getInstance().doInit();
        iControllerHashMap.put("AnalyticsListenerController", AnalyticsListenerController.getInstance());

        CrashController.getInstance().doInit();
        iControllerHashMap.put("CrashController", CrashController.getInstance());

        // The context is stored first because the setters and SpUtils calls below read it back
        // from ApexBaseCache.
        ApexBaseCache.getInstance().setContext(applicationContext);
        ApexBaseCache.getInstance().doInit();
        // One activity stack: the callbacks write ApexBaseCache; they and the network receiver register once per app.
        Application application = (Application) applicationContext.getApplicationContext();
        if (application != mLifecycleApplication) {
            mLifecycleApplication = application;
            application.registerActivityLifecycleCallbacks(new ApexCoreActivityLifecycleCallbacks());
            NetworkChangeReceiver.getInstance().register(applicationContext);
        }

        // setAppId throws for an empty id, though init has already checked it above.
        setAppId(analyticsSettings.getAppId());
        setMarketName(analyticsSettings.getMarketName());
        setInitialAppLanguage(analyticsSettings.getAppLanguage());
        setServerRoot(analyticsSettings.getServerRoot());
        setServerRootSdk(analyticsSettings.getServerRootSdk());

        setLogLevel(analyticsSettings.getLogLevel());

        setDebug(analyticsSettings.isDebug());

        setOaid(applicationContext);
        // Last saved config version, 0 on first run; it is joined with the app's version name, as
        // in "1.4.0#0", into the version string kept in ApexBaseCache.
        long configVersion = (long) SpUtils.getParam(ApexBaseCache.getInstance().getContext(), "_configVersion", 0L);
        String appVersion =  PhoneStateUtils.getVersionName(ApexBaseCache.getInstance().getContext());
        ApexBaseCache.getInstance().setConfigVersion(appVersion + "#" + configVersion);

        // Modules that start at once read the network type in their init.
        ApexBaseCache.getInstance().setNetworkType(PhoneStateUtils.getNetworkType(applicationContext));

        if(null!=analyticsSettings.getiSubclassSdkInit() && analyticsSettings.getiSubclassSdkInit().size()>0) {
            for (IAddSdk addSdk : analyticsSettings.getiSubclassSdkInit()) {
                // 该模块需等远程配置更新后再初始化
                if (addSdk.getInitSdkFlag() == 100) {
                    // Only one flag-100 module is held. Each such module replaces addSdk and
                    // mUpdateConfigSF; the earlier update task is cancelled.
                    this.addSdk = addSdk;
                    if (null != mUpdateConfigSF) {
                        mUpdateConfigSF.cancel(true);
                    }
                    // The task gets the saved configVersion and this object as its
                    // IUpdateConfigCallback, so its results arrive in updateConfig.
                    mUpdateConfigSF = TaskController.getInstance().schedule(new ApexUpdateConfig(configVersion, this), 0, 15 * 1000);
                    // For a held module only the default config is loaded now; initSdk follows in
                    // updateConfig.
                    addSdk.initDefaultConfig();
                } else {
                    // Other modules start at once with the config currently in ApexBaseCache and
                    // an empty third argument, then load their default config.
                    addSdk.initSdk(ApexBaseCache.getInstance().getContext(), ApexBaseCache.getInstance().getConfig(), "");
                    addSdk.initDefaultConfig();
                }
            }
        }

        BaseController.getInstance().doInit();

        // Set last, so setApexLocation and setAppLanguage stay rejected until every step above has
        // run.
        mIsInit = true;
        ABLog.i(TAG, "init end :" + analyticsSettings.toString());

    }

    @Override
    public void updateConfig(boolean... isUpdateSuccessful) {
        // Calls made before any flag-100 module has scheduled the task do nothing.
        if (null == mUpdateConfigSF) {
            ABLog.e(TAG, "mUpdateConfigSF is null!");
            return;
        }

        try {
            if (null != addSdk) {
                // Callers must pass at least one value, and only the first is read; mIsAddSdkInit
                // makes initSdk run at most once even if more successful calls arrive before
                // cancellation.
                if (isUpdateSuccessful[0] && !mIsAddSdkInit) {
                    // When the remote config turns logging on for a non-debug build, the level
                    // goes to VERBOSE; otherwise the level from the settings is applied again.
                    if (ApexBaseCache.getInstance().getConfig().isLogEnabled() && !analyticsSettings.isDebug()) {
                        setLogLevel(ABLog.VERBOSE);
                    } else {
                        setLogLevel(analyticsSettings.getLogLevel());
                    }
                    mIsAddSdkInit = true;
                    addSdk.initSdk(ApexBaseCache.getInstance().getContext(), ApexBaseCache.getInstance().getConfig(), "");

                }
            } else {
                ABLog.e(TAG, "getiSubclassSdkInit is null!");
            }
        } catch (Exception e) {
            ABLog.e(TAG, "init()-->getiSubclassSdkInit()  Exception:" + e.getMessage());
        }

        // 更新成功或重试10次后停止定时任务
        count++;
        // Every call counts, failed or not: ten failures in a row cancel the task at count 10,
        // while a success on the third call cancels it at once.
        if (isUpdateSuccessful[0] || count == 10) {
            // cancel(true) may interrupt the task if it is running; the result is only logged.
            boolean cancel = mUpdateConfigSF.cancel(true);
            ABLog.i(TAG, "mUpdateConfigSF cancel:" + cancel);

        }
    }

    //传入地理位置信息，可选
    public void  setApexLocation(ApexLocation apexLocation) {
        // Requires mIsInit, which init sets.
        if(!mIsInit) {
            ABLog.e(TAG, "setApexLocation() -> please initialize!");
            return;
        }

        if(null == apexLocation) {
            ABLog.w(TAG, "setApexLocation() -> apexLocation is null!");
            return;
        }

        // Each part of the location is passed on as given.
        ApexBaseCache.getInstance().setCountry(apexLocation.getCountry());
        ApexBaseCache.getInstance().setProvince(apexLocation.getProvince());
        ApexBaseCache.getInstance().setCity(apexLocation.getCity());
    }

    //传入当前app语言，可选
    public void setAppLanguage(String appLanguage) {
        if(!mIsInit) {
            ABLog.e(TAG, "setAppLanguage() -> please initialize!");
            return;
        }

        if(TextUtils.isEmpty(appLanguage)) {
            ABLog.w(TAG, "setAppLanguage() -> appLanguage is null or empty!");
            return;
        }

        ApexBaseCache.getInstance().setAppLanguage(appLanguage);
    }

    //设置是否上报数据
    public void setShouldReport(boolean shouldReport) {
        // Unlike the two setters above, this one does not check mIsInit, so it can be called
        // before init.
        ApexBaseCache.getInstance().setShouldReport(shouldReport);
    }



    ///////////////////////工具方法/////////////////////////////

    private void setAppId(String appId) {
        if(TextUtils.isEmpty(appId)) {
            ABLog.w(TAG, "appId can not be null or empty! android id will be used");
            throw new RuntimeException();
        }

        ApexBaseCache.getInstance().setAppId(appId);
    }
    private void setMarketName(String marketName) {

        // The manifest meta-data "marketname" wins over the settings value; the settings value is
        // used only when the meta-data is empty.
        String marketname = ConfigUtils.getMetaValue(ApexBaseCache.getInstance().getContext(), "marketname");
        if(!TextUtils.isEmpty(marketname)) {
            ApexBaseCache.getInstance().setMarketName(marketname);
        } else if(!TextUtils.isEmpty(marketName)) {
            ApexBaseCache.getInstance().setMarketName(marketName);
        } else {
            ABLog.w(TAG, "channelId is null or empty!");
        }

    }

    private void setInitialAppLanguage(String initialAppLanguage) {
        if(TextUtils.isEmpty(initialAppLanguage)) {
            ABLog.w(TAG, "initialAppLanguage is null or empty!");
            return;
        }

        ApexBaseCache.getInstance().setAppLanguage(initialAppLanguage);
    }

    private void setServerRoot(String serverRoot) {
        if(TextUtils.isEmpty(serverRoot)) {
            ABLog.w(TAG, "setServerRoot() -> serverRoot is null or empty!");
            return;
        }

        ApexBaseCache.getInstance().setServerRoot(serverRoot);
    }

    private void setServerRootSdk(String serverRootSdk) {
        // No empty check here: whatever the settings hold, including null, is stored.
        ABLog.i(TAG, "setServerRootSdk() -> serverRootSdk:" + serverRootSdk);
        ApexBaseCache.getInstance().setServerRootSdk(serverRootSdk);
    }

    private void setLogLevel(int logLevel) {
        // Levels below ABLog.VERBOSE are ignored, and the current level in CacheUtil stays as it
        // was.
        if(logLevel < ABLog.VERBOSE) {
            ABLog.w(TAG, "logLevel must be >= 2, default: 5 are currently used");
            return;
        }

        CacheUtil.setLevel(logLevel);
    }


    private void setDebug(boolean isDebug) {
        ApexBaseCache.getInstance().setDebug(isDebug);
    }

    public void setOaid(Context applicationContext) {
        // The OAID is read only on Android 10 (API 29, Q) and later; on older releases
        // ApexBaseCache keeps whatever OAID it already had.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ApexBaseCache.getInstance().setOaid(SADeviceUtils.getOAID(applicationContext, true));
        }
    }
}
