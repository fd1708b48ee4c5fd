/*
 * Plain data holder for a popup configuration request: a visitor id, a terminal string and a list
 * of popup id and update-time pairs. It has no logic; callers fill it through the setters and read
 * it back through the getters.
 */
package com.talnorex.android.advertising.model.bean.request;

import java.util.List;

public class PopupConfigRequest {
    private String visitorid;
    private String terminal;
    private List<PopupAds> popupAds;

    /**
     * One entry per popup, pairing its numeric id with an update time kept as an unparsed string.
     */
    public static class PopupAds{
        private long popupId;
        private String updateTime;

        public long getPopupId() {
            return popupId;
        }

        public String getUpdateTime() {
            return updateTime;
        }

        public void setPopupId(long popupId) {
            this.popupId = popupId;
        }

        public void setUpdateTime(String updateTime) {
            this.updateTime = updateTime;
        }
    }

    public void setVisitorid(String visitorid) {
        this.visitorid = visitorid;
    }

    public void setTerminal(String terminal) {
        this.terminal = terminal;
    }

    public void setPopupAds(List<PopupAds> popupAds) {
        this.popupAds = popupAds;
    }

    public String getVisitorid() {
        return visitorid;
    }

    public String getTerminal() {
        return terminal;
    }

    public List<PopupAds> getPopupAds() {
        return popupAds;
    }
}
