package com.talnorex.android.datacollect.model.bean.event;

import com.talnorex.android.datacollect.global.ApexCache;

import java.util.Map;

public class ElemPvEventData extends SuperEventData{


    private ValueBean value;

    public ElemPvEventData(){
        super();
        setEventType(5);
        setLabel("elements_pv");
        setUserId(ApexCache.getInstance().getUserId());
        setInnerPid(ApexCache.getInstance().getInnerPid());
        setVisitId(ApexCache.getInstance().getVisitId());
        setAppLanguage(ApexCache.getInstance().getAppLanguage());
        setCountry(ApexCache.getInstance().getCountry());
        setProvince(ApexCache.getInstance().getProvince());
        setCity(ApexCache.getInstance().getCity());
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
