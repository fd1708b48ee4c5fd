package com.talnorex.android.monitor.changelistener;

/**
 * Features:
 * 用户点击删除按钮,删除统计后会回调.
 */
public interface IDeleteStatisticsCallback {

    /**
     * 监听删除统计按钮的点击,从而回调.
     */
    void confirmDeleteStatistics();
}
