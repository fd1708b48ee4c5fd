/*
 * Plain request body for a config update, carrying app version, terminal and a long timestamp that
 * is 0 until set.
 */
package com.talnorex.android.datacollect.model.bean.request;

public class UpdateConfigRequest {
    private String appVersion;
    private String terminal;
    private long timeStamp;

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getTerminal() {
        return terminal;
    }

    public void setTerminal(String terminal) {
        this.terminal = terminal;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }
}
