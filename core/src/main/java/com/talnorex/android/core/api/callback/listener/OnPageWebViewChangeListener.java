package com.talnorex.android.core.api.callback.listener;

public interface OnPageWebViewChangeListener {
    /**
     * webview 页面退出 退出时的返回值true自采集，返回时false其他服务自采集
     * @param webviewName
     */
    boolean onActivityDestroy(String webviewName);

    /**
     * The page argument has a listed meaning only for the values 1 and 2.
     */
    void isMonitor(boolean isMonitor,int page);  //1、webview 2、page

}
