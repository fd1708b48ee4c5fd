package com.talnorex.android.monitor.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.widget.FrameLayout;

/**
 * <h3>悬浮视图基类</h3>
 * A floating view built from a Context and its type: FloatingViewManager shows it in its own
 * window and keeps it under that type until it is dismissed.
 */
public class BaseFloatingView extends FrameLayout {

    final int mType;

    public BaseFloatingView(@NonNull Context context, int type) {
        super(context);
        mType = type;
    }

    /**
     * 关闭此悬浮视图
     */
    public void dismiss() {
        FloatingViewManager.getInstance().dismissFloatingView(mType);
    }
}
