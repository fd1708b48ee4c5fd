/*
 * Custom event with a free-form string-map payload. The constructor sets event type 0, copies
 * user, visit, language and location values from the ApexBaseCache singleton, stamps
 * System.currentTimeMillis() and then calls setDeepLinkData. Unlike the type 5 and type 7 events,
 * it sets no label.
 */
package com.talnorex.android.datacollect.model.bean.event;

import com.talnorex.android.basesdk.global.ApexBaseCache;

import java.util.Map;

public class CustomEventData extends SuperEventData{
    private Map<String, String> value;

    public CustomEventData(){
        super();
        setEventType(0);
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

    public Map<String, String> getValue() {
        return value;
    }

    public void setValue(Map<String, String> value) {
        this.value = value;
    }
}
