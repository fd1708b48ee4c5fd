package com.talnorex.android.monitor.changelistener;

/**
 * Features:
 * 用于监听采集点导入了或者清除了之后回调的监听器.
 */
public interface OnComparisonElementsChangeListener {

    /**
     * 当采集点导入了或者清除了,则会调用此方法.
     */
    void comparisonElementsChange();
}
