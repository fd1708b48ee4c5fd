/*
 * Data holder for a popup configuration reply: a list of popup entries and a string flag named
 * switch1. Each entry carries a popup's name, trigger settings, image and link fields, and start,
 * end and update times, plus two counters, clickCount and triggerTime. Nothing is validated or
 * converted here. Times stay as strings, and the list stays null until it is set.
 */
package com.talnorex.android.advertising.model.bean.response;

import java.util.ArrayList;

public class PopupConfigResponse {

    /**
     * Declared as ArrayList rather than List. It is null until setPopupAds is called, so readers
     * must check it before iterating.
     */
    private ArrayList<PopupBean> popupAds;
    /**
     * Returned as-is by getSwitch1; this class gives the string no meaning and does not check it.
     */
    private String switch1;

    public ArrayList<PopupBean> getPopupAds() {
        return popupAds;
    }

    public void setPopupAds(ArrayList<PopupBean> popupAds) {
        this.popupAds = popupAds;
    }

    public String getSwitch1() {
        return switch1;
    }

    public void setSwitch1(String switch1) {
        this.switch1 = switch1;
    }

    /**
     * One popup's settings. Each field is a plain value with accessors, and nothing here enforces
     * ranges, for example that a delay, interval or frequency is non-negative.
     */
    public static class PopupBean {

        private long popupId;
        private String popupName;
        private String triggerPage;
        /**
         * These three ints default to 0 when unset, and the class attaches no unit to them.
         */
        private int triggerDelay;
        private int triggerInterval;
        private int triggerFrequency;
        /**
         * The id and name of the target group are kept as separate strings, and nothing keeps the
         * two consistent.
         */
        private String triggerPeoplesId;
        private String triggerPeoplesName;
        /**
         * The image URL and the link opened on click are independent fields, and either may be
         * null.
         */
        private String adImgUrl;
        private String adImgHref;
        private String originPage;
        /**
         * Start, end and update times are raw strings and are never parsed or compared in this
         * class.
         */
        private String startTime;
        private String endTime;
        private String updateTime;
        /**
         * Both counters start at 0 and, unlike most other fields here, have getters as well as
         * setters.
         */
        private int clickCount;
        private int triggerTime;


        public void setClickCount(int clickCount){
            this.clickCount = clickCount;
        }

        public int getTriggerTime() {
            return triggerTime;
        }

        public void setTriggerTime(int triggerTime) {
            this.triggerTime = triggerTime;
        }

        public int getClickCount(){
            return this.clickCount;
        }

        public void setPopupId(long popupId) {
            this.popupId = popupId;
        }

        public void setPopupName(String popupName) {
            this.popupName = popupName;
        }

        public void setTriggerPage(String triggerPage) {
            this.triggerPage = triggerPage;
        }

        public void setTriggerDelay(int triggerDelay) {
            this.triggerDelay = triggerDelay;
        }

        public void setTriggerInterval(int triggerInterval) {
            this.triggerInterval = triggerInterval;
        }

        public void setTriggerFrequency(int triggerFrequency) {
            this.triggerFrequency = triggerFrequency;
        }

        public void setTriggerPeoplesId(String triggerPeoplesId) {
            this.triggerPeoplesId = triggerPeoplesId;
        }

        public void setTriggerPeoplesName(String triggerPeoplesName) {
            this.triggerPeoplesName = triggerPeoplesName;
        }

        public void setAdImgUrl(String adImgUrl) {
            this.adImgUrl = adImgUrl;
        }

        public void setAdImgHref(String adImgHref) {
            this.adImgHref = adImgHref;
        }

        public void setOriginPage(String originPage) {
            this.originPage = originPage;
        }

        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        public long getPopupId() {
            return popupId;
        }

        public String getPopupName() {
            return popupName;
        }

        public String getTriggerPage() {
            return triggerPage;
        }

        public void setUpdateTime(String updateTime) {
            this.updateTime = updateTime;
        }

        public String getUpdateTime() {
            return updateTime;
        }

        public int getTriggerDelay() {
            return triggerDelay;
        }

        public int getTriggerInterval() {
            return triggerInterval;
        }

        public int getTriggerFrequency() {
            return triggerFrequency;
        }

        public String getTriggerPeoplesId() {
            return triggerPeoplesId;
        }

        public String getTriggerPeoplesName() {
            return triggerPeoplesName;
        }

        public String getAdImgUrl() {
            return adImgUrl;
        }

        public String getAdImgHref() {
            return adImgHref;
        }

        public String getOriginPage() {
            return originPage;
        }

        public String getStartTime() {
            return startTime;
        }

        public String getEndTime() {
            return endTime;
        }
    }
}
