package com.talnorex.android.core.api.callback.listener;

/**
 * Registered and removed through the ApexApi instance methods.
 */
public interface OnPvEventsChangeListener {

    /**
     * page页面页面退出/跳转页面
     * @param itemName 页面退出时的名称
     */
    public void onPageExit(String itemName);

}
