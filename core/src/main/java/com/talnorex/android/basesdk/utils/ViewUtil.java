package com.talnorex.android.basesdk.utils;

import com.talnorex.android.core.api.utils.ApexRefUtils;

/**
 * View 类型判断
 */
public class ViewUtil {

    /**
     * True for a support-library or an androidx RecyclerView; the classes are looked up by name.
     */
    public static boolean instanceOfRecyclerView(Object view) {
        return instanceOf(view, "android.support.v7.widget.RecyclerView")
                || instanceOf(view, "androidx.recyclerview.widget.RecyclerView");
    }

    private static boolean instanceOf(Object view, String className) {
        Class<?> clz = ApexRefUtils.getClass(className);
        return null != clz && clz.isInstance(view);
    }
}
