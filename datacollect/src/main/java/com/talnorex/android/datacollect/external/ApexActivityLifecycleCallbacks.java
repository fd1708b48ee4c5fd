package com.talnorex.android.datacollect.external;

import android.app.Activity;
import android.os.Bundle;

/**
 * Registered through ApexCollectSDKExternalTools.setApexActivityLifecycleCallbacks. Unlike the
 * platform callbacks, started, resumed, paused and stopped carry an extra int or long in place of
 * a Bundle.
 */
public interface ApexActivityLifecycleCallbacks {
    /**
     * 生命周期回调
     *
     * @param activity
     * @param savedInstanceState
     */
    void onActivityCreated(Activity activity, Bundle savedInstanceState);

    /**
     * 生命周期回调
     *
     * @param activity
     * @param launchMode
     */
    void onActivityStarted(Activity activity, int launchMode);

    /**
     * 生命周期回调
     *
     * @param activity
     * @param resumeTime
     */
    void onActivityResumed(Activity activity, long resumeTime);

    /**
     * 生命周期回调
     *
     * @param activity
     * @param staySum
     */
    void onActivityPaused(Activity activity, long staySum);

    /**
     * 生命周期回调
     *
     * @param activity
     * @param launchMode
     */
    void onActivityStopped(Activity activity, int launchMode);

    /**
     * 生命周期回调
     *
     * @param activity
     */
    void onActivityDestroyed(Activity activity);
}
