package com.talnorex.android.datacollect.model.bean.event;

import com.talnorex.android.datacollect.global.ApexCache;

import java.util.Map;

public class CustomEventData extends SuperEventData{
    private Map<String, String> value;

    public CustomEventData(){
        super();
        setEventType(0);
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

    public Map<String, String> getValue() {
        return value;
    }

    public void setValue(Map<String, String> value) {
        this.value = value;
    }
}
