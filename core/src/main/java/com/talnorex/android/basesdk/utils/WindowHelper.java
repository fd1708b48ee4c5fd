package com.talnorex.android.basesdk.utils;

import android.app.Activity;
import android.view.MenuItem;
import android.view.View;

import com.talnorex.android.core.api.utils.ApexCacheUtils;

/**
 * 窗口相关：找到菜单项在屏幕上的 View
 */
public class WindowHelper {

    /**
     * The item's action view, else the view with the item's id in the current activity's window
     * (the action bar shows items under their ids); null when there is none.
     */
    public static View getClickView(MenuItem menuItem) {
        if (null == menuItem) {
            return null;
        }
        if (null != menuItem.getActionView()) {
            return menuItem.getActionView();
        }
        Activity activity = ApexCacheUtils.getCurrentActivity();
        if (null == activity || null == activity.getWindow()) {
            return null;
        }
        return activity.getWindow().getDecorView().findViewById(menuItem.getItemId());
    }
}
