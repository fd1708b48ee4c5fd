/*
 * Element page-view event. The constructor stamps type 5 and label "elements_pv", copies user,
 * visit, language and location values from the ApexBaseCache singleton, records the current time
 * and calls setDeepLinkData. Its payload ValueBean pairs a page class name with a string map of
 * element exposures.
 */
package com.talnorex.android.datacollect.model.bean.event;

import com.talnorex.android.basesdk.global.ApexBaseCache;

import java.util.Map;

public class ElemPvEventData extends SuperEventData{


    private ValueBean value;

    public ElemPvEventData(){
        super();
        setEventType(5);
        setLabel("elements_pv");
        setUserId(ApexBaseCache.getInstance().getUserId());
        setInnerPid(ApexBaseCache.getInstance().getInnerPid());
        setVisitId(ApexBaseCache.getInstance().getVisitId());
        setAppLanguage(ApexBaseCache.getInstance().getAppLanguage());
        setCountry(ApexBaseCache.getInstance().getCountry());
        setProvince(ApexBaseCache.getInstance().getProvince());
        setCity(ApexBaseCache.getInstance().getCity());
        setTimeStamp(System.currentTimeMillis());
        setDeepLinkData();
    }

    public ValueBean getValue() {
        return value;
    }

    public void setValue(ValueBean value) {
        this.value = value;
    }


    public static class ValueBean {
        private String pageClassName;
        /**
         * Keys and values are plain strings. The setter stores the caller's map reference as
         * given, so later changes the caller makes to that map show up in this event.
         */
        private Map<String, String> elemPvs;


        public String getPageClassName() {
            return pageClassName;
        }

        public void setPageClassName(String pageClassName) {
            this.pageClassName = pageClassName;
        }

        public Map<String, String> getElemPvs() {
            return elemPvs;
        }

        public void setElemPvs(Map<String, String> elemPvs) {
            this.elemPvs = elemPvs;
        }
    }
}
