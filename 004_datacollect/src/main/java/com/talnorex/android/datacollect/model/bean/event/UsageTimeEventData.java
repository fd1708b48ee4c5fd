package com.talnorex.android.datacollect.model.bean.event;

import com.talnorex.android.datacollect.global.ApexCache;

public class UsageTimeEventData extends SuperEventData{

    private ValueBean value;

    public UsageTimeEventData(){
        super();
        setEventType(7);

        setLabel("usage_time");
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
        private long appDuration;

        public long getAppDuration() {
            return appDuration;
        }

        public void setAppDuration(long appDuration) {
            this.appDuration = appDuration;
        }
    }
}
