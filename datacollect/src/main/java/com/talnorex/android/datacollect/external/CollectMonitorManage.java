/*
 * Passes monitor setup and click-comparison calls straight to MonitorTools. The class is also a
 * single lazily created IMonitorCallback. When MonitorTools reports the monitor turning on or off,
 * isMonitor writes that state and the dialog mode into ApexCache. showFloatingWindow always gives
 * MonitorTools the instance from getInstance() as its callback.
 */
package com.talnorex.android.datacollect.external;

import android.content.Context;
import android.view.View;

import com.talnorex.android.datacollect.global.ApexCache;
import com.talnorex.android.monitor.MonitorTools;
import com.talnorex.android.monitor.callback.IMonitorCallback;

import java.util.Map;
import java.util.Stack;

/**
 * 数据采集监测管理工具
 */
public class CollectMonitorManage implements IMonitorCallback {
    /**
     * The holder class is initialized only on the first getInstance() call, so the instance is
     * created once, under the JVM's class-initialization locking.
     */
    private static class CollectMonitorManageHolder {
        private static final CollectMonitorManage COLLECT_MONITOR_MANAGE = new CollectMonitorManage();
    }

    public static CollectMonitorManage getInstance() {
        return CollectMonitorManageHolder.COLLECT_MONITOR_MANAGE;
    }



    /**
     * 设置服务器根地址
     *
     * @param serverRoot
     */
    public static void setServerRoot(String serverRoot) {
        // The server root goes directly to MonitorTools and is not kept here.
        MonitorTools.setServerRoot(serverRoot);
    }

    /**
     * 设置HostnameVerifier
     *
     * @param hostnameVerifier
     */
    public static void setHostnameVerifier(String hostnameVerifier) {
        // The verifier string is forwarded unchanged to MonitorTools.
        MonitorTools.setHostnameVerifier(hostnameVerifier);
    }


    /**
     * 自定义ListView子view点击效果，
     *
     * @param view
     * @param viewPath
     * @param pageClass
     * @param itemPath
     * @param findPath
     * @param listType
     */
    public static void showListItemClickDefinePage(View view,String viewPath,String pageClass,String itemPath,String findPath,int listType){
        MonitorTools.showListItemClickDefinePage(view,viewPath,pageClass,itemPath,findPath,listType);
    }

/**
 * 供外部第三方调用SDK对点击事件新增一个对比项
 *
 * @param viewPath        控件路径
 * @param pageClassName   在哪个页面点击
 *
 * @return 成功or失败
 */

    public static boolean addContrastItem(String viewPath, String pageClassName){
        // Returns MonitorTools' success result unchanged.
        return  MonitorTools.addContrastItem(viewPath,pageClassName);
    }

    /**
     * 自定义点击效果,H5
     *
     * @param viewPath
     * @param pageClass
     * @param findPath
     */
    public static void showH5ClickDefinePage(String viewPath, String pageClass, String findPath){
        MonitorTools.showH5ClickDefinePage(viewPath,pageClass,findPath);
    }

    /**
     * 自定义H5本地数据
     *
     * @param pagePath
     * @param url
     */
    public static void putH5Url(String pagePath,String url){
        // The return value of MonitorTools.getInstance() is discarded; the call only runs before
        // putH5Url.
        MonitorTools.getInstance();
        MonitorTools.putH5Url(pagePath,url);
    }

    /**
     * 显示悬浮球
     *
     * @param context
     */
    public static void showFloatingWindow(Context context,IMonitorCallback iMonitorCallback, Map<Integer, Stack<Map<String, Boolean>>> tasks, Map<Integer,Integer> top, int foreground[]){
        // Tasks, top and foreground come from the caller; CollectMonitorManage.getInstance() is
        // passed as the callback.
        MonitorTools.showFloatingWindow(context,getInstance(),tasks,top,foreground);
    }

    /**
     * 关闭悬浮球
     */
    public static void dismissFloatingWindow(){
        // Closing is delegated entirely to MonitorTools.
        MonitorTools.dismissFloatingWindow();
    }

    /**
     * 对比自定义点击效果
     *
     * @param view
     * @param viewPath
     * @param pageClass
     * @param findPath
     */
    public static void showClickDefinePage(View view,String viewPath, String pageClass, String findPath){
        MonitorTools.showClickDefinePage(view,viewPath,pageClass,findPath);
    }

    /**
     * 开启/关闭Monitor
     *
     * @param on
     * @param dialogMode
     */
    @Override
    public void isMonitor(boolean on, int dialogMode) {
        // Monitor state and dialog mode are stored in ApexCache for the rest of the SDK to read.
        ApexCache.getInstance().isMonitor(on, dialogMode);
    }
}
