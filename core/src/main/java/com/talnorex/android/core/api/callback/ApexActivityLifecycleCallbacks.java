package com.talnorex.android.core.api.callback;

import android.app.Activity;
import android.os.Bundle;

/**
 * Mirrors the Android activity lifecycle. Started, stopped, resumed and paused also carry
 * caller-computed values such as the count of visible activities, a name, a time or a duration.
 */
public interface ApexActivityLifecycleCallbacks {
    void onActivityCreated(Activity activity, Bundle savedInstanceState);

    void onActivityStarted(Activity activity, int visibleActivityCount);

    void onActivityResumed(Activity activity, String activityName,long currentTime);
    void onActivityPaused(Activity activity, String activityName,long duration);

    void onActivityStopped(Activity activity, int visibleActivityCount);

    void onActivityDestroyed(Activity activity);

    void onActivitySaveInstanceState(Activity activity, Bundle outState);
}
