/*
 * Mutable request holder for an app version, a terminal string and a long timestamp, read and
 * written through plain getters and setters; unset fields stay null or zero.
 */
package com.talnorex.android.basesdk.mode.bean.request;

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
