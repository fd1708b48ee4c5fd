/*
 * IMonitorListenerController passes each download result's success flag to this callback.
 */
package com.talnorex.android.monitor.changelistener;

/**
 * Features:监听是否下载了新的配置文件.
 */
public interface IDownloadConfigCallback {
    void downloadConfig(boolean isSuccessful);
}
