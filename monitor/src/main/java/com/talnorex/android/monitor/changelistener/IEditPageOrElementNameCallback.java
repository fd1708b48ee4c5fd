package com.talnorex.android.monitor.changelistener;

/**
 * Features:
 * 用于监听页面或采集点名称的变化;
 */
public interface IEditPageOrElementNameCallback {

    /**
     * 页面或采集点的名称发生变化时回调;
     *
     * @param nameJson 当前的采集点或者页面效果的唯一标示的Json字符串;
     */
    void nameChange(String nameJson);
}
