package com.talnorex.android.core.api.callback.listener;

import android.view.View;

/**
 * Repeats onPageExit from OnPvEventsChangeListener without extending it. It adds list scroll-idle
 * and group expand/collapse callbacks.
 */
public interface OnListPvEventsChangeListener {

    /**
     * page页面页面退出/跳转页面
     * @param itemName 页面退出时的名称
     */
    public void onPageExit(String itemName);

    /**
     * list 停止滑动回调列表的滑行状态
     * @param view
     */
    public void onListIdle(View view);

    /**
     * 列表展开
     * @param groupPosition 列表位置
     */
    void onGroupExpanded(final int groupPosition) ;

    /**
     * 列表折叠
     * @param groupPosition 列表位置
     */
    void onGroupCollapsed(final int groupPosition) ;
}
