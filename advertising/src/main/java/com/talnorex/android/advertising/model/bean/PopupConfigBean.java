/*
 * Models the popup configuration: a switch value plus a map of PopupBean entries keyed by string,
 * each describing one popup's schedule, click limit and ad content. PopupBean's checks turn dates
 * into yyyyMMdd integers and compare them as numbers. Today's date comes from getLocalTime and
 * configured dates come from ApexDateUtils.stringToDateInt. isClickPop combines these checks into
 * one show decision. PopupCache updates clickCount and triggerTime when a popup event is recorded
 * and saves them with the rest of the config.
 */
package com.talnorex.android.advertising.model.bean;

import com.talnorex.android.advertising.utils.ApexDateUtils;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class PopupConfigBean {

    private static final String TAG = PopupConfigBean.class.getSimpleName();
    private String switch1;
    private Map<String, PopupBean> mapPopupBean;

    public String getSwitch1() {
        return switch1;
    }


    public void setSwitch1(String switch1) {
        this.switch1 = switch1;
    }

    /**
     * Creates an empty map when none was set, so this never returns null. PopupCache relies on
     * that when it calls size() on the result with no null check.
     */
    public Map<String,PopupBean> getMapPopupBean() {
        if (null == mapPopupBean) {
            mapPopupBean = new HashMap<>();
        }
        return mapPopupBean;
    }

    public void setMapPopupBean(Map<String,PopupBean> mapPopupBean) {
        this.mapPopupBean = mapPopupBean;
    }

   public static class PopupBean implements Serializable {



        private long popupId;
        private String popupName;
        private String triggerPage;
        private int triggerDelay;
        private int triggerInterval;
        private int triggerFrequency;
        private String triggerPeoplesId;
        private String triggerPeoplesName;
        private String adImgUrl;
        private String adImgHref;
        private String originPage;
        private String startTime;
        private String endTime;
        private String updateTime;
        /**
         * Number of recorded non-show popup events, compared against triggerFrequency in
         * isCloseClick.
         */
        private int clickCount;
        /**
         * The yyyyMMdd day of the last recorded non-show event. It stays 0 until one is recorded,
         * so the day-gap part of isNextTriggerTime passes on any day.
         */
        private int triggerTime;

       /**
        * True only when today is a later day than triggerTime and not after the end date. When
        * triggerTime equals today, time - triggerTime is 0 and the check fails, so after an event
        * the popup is held back until the next day.
        */
       public boolean isNextTriggerTime(){
           int time =  getLocalTime();
           if((time - triggerTime > 0) && time <= ApexDateUtils.stringToDateInt(endTime))  {
               return true;
           }

           return false;
       }

       /**
        * Builds today's date from the default calendar as year * 10000 + month * 100 + day.
        * Calendar.MONTH counts from zero, hence the + 1. The resulting numbers sort in the same
        * order as the dates.
        */
       public int getLocalTime(){
           Date date = new Date();
           Calendar c = Calendar.getInstance();
           c.setTime(date);
           int year = c.get(Calendar.YEAR);
           int month = c.get(Calendar.MONTH) + 1;
           int day = c.get(Calendar.DAY_OF_MONTH);
           return year * 10000 + month * 100 + day;
       }

       /**
        * With triggerFrequency 2, a clickCount of 2 still returns false and a clickCount of 3
        * returns true.
        */
       public boolean isCloseClick(){
            if (clickCount > triggerFrequency){
                return true;
            }

            return  false;
        }

        /**
         * The start day itself counts as started.
         */
        public boolean isStarttime(){
            int time = getLocalTime();
            if(time >= ApexDateUtils.stringToDateInt(startTime)){
                return true;
            }
            return false;
        }

        /**
         * A converted end date of 0 counts as ended. Otherwise the end day itself is still open,
         * and only later days return true.
         */
        public boolean isEndTime(){
            int time = getLocalTime();
            int endDate = ApexDateUtils.stringToDateInt(endTime);
            if(endDate == 0){
                return true;
            }

            if(endDate >= time){
                return false;
            }
            return true;
        }


        /**
         * All four checks must hold. The gap check is the day comparison in isNextTriggerTime.
         */
        public boolean isClickPop(){
            //有效期内&& 频次内 && 大于间隔时间
            if(!isEndTime() && isStarttime() && !isCloseClick() && isNextTriggerTime() ){

              return true;
            }

            return false;
        }

       /**
        * Compares a new end date with the stored one. It returns true when newTime converts to 0,
        * or when both convert to the same day and today is past that day. A newTime on a different
        * day returns false even if the stored end has passed.
        */
       public boolean isEndTime(String newTime){
           int time = getLocalTime();

           int newTimeI = ApexDateUtils.stringToDateInt(newTime);
           int oldTime = ApexDateUtils.stringToDateInt(endTime);

           if(newTimeI == 0){
               return true;
           }

           // With the old and new values on the same day and today one day later, the difference
           // is 0 and time > oldTime holds, so the result is true.
           if(((newTimeI - oldTime) == 0) & (time > oldTime)){
               return true;
           }
           return false;
       }


       public int getClickCount() {
           return clickCount;
       }

       public int getTriggerTime() {
           return triggerTime;
       }


       public void setTriggerTime(int triggerTime) {
           this.triggerTime = triggerTime;
       }

       public void setClickCount(int clickCount) {
           this.clickCount = clickCount;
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
