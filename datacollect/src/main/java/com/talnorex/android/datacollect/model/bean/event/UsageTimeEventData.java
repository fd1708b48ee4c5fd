/*
 * Usage-time event. The constructor sets type 7 and label "usage_time", fills the context fields
 * from ApexBaseCache, stamps the creation time and calls setDeepLinkData. Its payload is a single
 * duration value.
 */
package com.talnorex.android.datacollect.model.bean.event;

import com.talnorex.android.basesdk.global.ApexBaseCache;

public class UsageTimeEventData extends SuperEventData{

    private ValueBean value;

    public UsageTimeEventData(){
        super();
        setEventType(7);

        setLabel("usage_time");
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
        /**
         * Stays 0 until setAppDuration is called. The code attaches no unit, so whoever fills it
         * and whoever reads it must agree on one.
         */
        private long appDuration;

        public long getAppDuration() {
            return appDuration;
        }

        public void setAppDuration(long appDuration) {
            this.appDuration = appDuration;
        }
    }
}
