/*
 * Shows the monitor's floating views in their own overlay windows and removes them again, keeping
 * at most one map entry per type. showFloatingView adds the view to the WindowManager of the
 * view's own context, then records it under its mType. dismissFloatingView removes that entry and
 * takes the view out of the same WindowManager. The single instance comes from a holder class.
 */
package com.talnorex.android.monitor.view;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.WindowManager;

import com.talnorex.android.basesdk.utils.ABLog;

import java.util.HashMap;
import java.util.Map;

/**
 * <h3>悬浮视图管理</h3>
 * Shows the monitor's floating views in windows above the app (SYSTEM_ALERT_WINDOW), one view per
 * type, and closes them by type. Call it on the main thread.
 */
public class FloatingViewManager {
    private static final String TAG = FloatingViewManager.class.getSimpleName();

    /**
     * Views currently shown, keyed by their mType.
     */
    private final Map<Integer, BaseFloatingView> mFloatingViews = new HashMap<>();

    private FloatingViewManager() {
    }

    /**
     * The holder class is initialized on the first getInstance call, and the JVM guarantees that
     * happens once.
     */
    private static class FloatingViewManagerHolder {
        private static final FloatingViewManager FLOATING_VIEW_MANAGER = new FloatingViewManager();
    }

    public static FloatingViewManager getInstance() {
        return FloatingViewManagerHolder.FLOATING_VIEW_MANAGER;
    }

    /**
     * 显示悬浮视图
     */
    public void showFloatingView(BaseFloatingView floatingView) {
        // Wraps the view's size. TYPE_APPLICATION_OVERLAY is used from Android O, and TYPE_PHONE
        // on earlier versions. No flags are set, and the window is translucent.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                        ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        : WindowManager.LayoutParams.TYPE_PHONE,
                0, PixelFormat.TRANSLUCENT);
        getWindowManager(floatingView).addView(floatingView, params);
        // Recorded only after addView returns, so a failed add leaves no entry behind.
        mFloatingViews.put(floatingView.mType, floatingView);
    }

    /**
     * @return the view shown under this type, or null
     */
    public BaseFloatingView getFloatingView(int type) {
        return mFloatingViews.get(type);
    }

    /**
     * 关闭此类型的悬浮视图
     */
    public void dismissFloatingView(int type) {
        // The entry is removed before the null check, so dismissing an unknown or already
        // dismissed type only logs a warning.
        BaseFloatingView floatingView = mFloatingViews.remove(type);
        if (null == floatingView) {
            ABLog.w(TAG, "dismissFloatingView() -> no view shown of type " + type);
            return;
        }
        getWindowManager(floatingView).removeView(floatingView);
    }

    private static WindowManager getWindowManager(BaseFloatingView floatingView) {
        return (WindowManager) floatingView.getContext().getSystemService(Context.WINDOW_SERVICE);
    }
}
