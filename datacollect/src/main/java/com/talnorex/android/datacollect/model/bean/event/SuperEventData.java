/*
 * Base payload shared by every event type: type, label, user and visit IDs, language, region,
 * timestamp and optional deep-link data. Fields are filled through setters, and setDeepLinkData
 * fills deepLinkData from a stored JSON string.
 */
package com.talnorex.android.datacollect.model.bean.event;

import android.text.TextUtils;

import com.talnorex.android.basesdk.global.ApexBaseCache;
import com.talnorex.android.basesdk.utils.SpUtils;
import com.talnorex.android.core.api.utils.ApexGsonUtils;

import java.util.Map;

/**
 * 事件的公共字段：类型、标签、用户与访问、语言、地区、时间，以及深度链接匹配到的数据
 */
public class SuperEventData {
    private int eventType;
    private String label;
    private String userId;
    private String innerPid;
    private String visitId;
    private String appLanguage;
    private String country;
    private String province;
    private String city;
    private long timeStamp;
    /**
     * Null unless setDeepLinkData finds stored JSON that parses.
     */
    private Map<String, String> deepLinkData;

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setInnerPid(String innerPid) {
        this.innerPid = innerPid;
    }

    public void setVisitId(String visitId) {
        this.visitId = visitId;
    }

    public void setAppLanguage(String appLanguage) {
        this.appLanguage = appLanguage;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    /**
     * 读取深度链接匹配后保存的数据（apex_deeplink_data_key），没有时不带
     */
    @SuppressWarnings("unchecked")
    public void setDeepLinkData() {
        // With the empty-string default, a missing key fails the isEmpty check below and leaves
        // deepLinkData untouched.
        String data = (String) SpUtils.getParam(ApexBaseCache.getInstance().getContext(), "apex_deeplink_data_key", "");
        if (!TextUtils.isEmpty(data)) {
            // The JSON is parsed with the raw Map class, hence the unchecked suppression.
            // json2Bean returns null on bad JSON, which clears any earlier value.
            deepLinkData = ApexGsonUtils.json2Bean(data, Map.class);
        }
    }
}
