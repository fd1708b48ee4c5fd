/*
 * Event payload for device and app information, layered on SuperEventData's shared fields. The
 * constructor fills the shared user, visit, language, region, time and deep-link fields from
 * ApexBaseCache at creation. The caller sets the event type, the label and the nested ValueBean
 * afterwards.
 */
package com.talnorex.android.datacollect.model.bean.event;

import com.talnorex.android.basesdk.global.ApexBaseCache;

/**
 * 设备与应用信息事件（冷启动、html deeplink）
 */
public class ColdEventData extends SuperEventData {
    /**
     * Stays null until setValue is called, so an event built without it carries no device or app
     * block.
     */
    private ValueBean value;

    /**
     * 与其他事件一样，创建时带上用户、访问、语言、地区、时间和深度链接数据；类型与标签由调用方设置
     */
    public ColdEventData() {
        super();
        // Values are read from the cache once, at creation. Later cache changes, such as a new
        // user ID, do not reach an event already built.
        setUserId(ApexBaseCache.getInstance().getUserId());
        setInnerPid(ApexBaseCache.getInstance().getInnerPid());
        setVisitId(ApexBaseCache.getInstance().getVisitId());
        setAppLanguage(ApexBaseCache.getInstance().getAppLanguage());
        setCountry(ApexBaseCache.getInstance().getCountry());
        setProvince(ApexBaseCache.getInstance().getProvince());
        setCity(ApexBaseCache.getInstance().getCity());
        // The timestamp is the creation time in milliseconds, not the send time.
        setTimeStamp(System.currentTimeMillis());
        // Runs last, after the cache-derived fields, and leaves deepLinkData null when nothing is
        // stored.
        setDeepLinkData();
    }

    public void setValue(ValueBean value) {
        this.value = value;
    }

    /**
     * Flat string holder for device and app details. Screen width, height and density are strings
     * too, so callers convert numbers before setting them. It offers setters only.
     */
    public static class ValueBean {
        private String apiKey;
        private String channelId;
        private String customVersion;
        private String os;
        private String osVersion;
        private String deviceModel;
        private String manufacturer;
        private String brandName;
        private String appName;
        private String appVersion;
        private String appLanguage;
        private String screenWidth;
        private String screenHeight;
        private String screenDensity;

        public void setApiKey(String apiKey) {
            this.apiKey = apiKey;
        }

        public void setChannelId(String channelId) {
            this.channelId = channelId;
        }

        public void setCustomVersion(String customVersion) {
            this.customVersion = customVersion;
        }

        public void setOs(String os) {
            this.os = os;
        }

        public void setOsVersion(String osVersion) {
            this.osVersion = osVersion;
        }

        public void setDeviceModel(String deviceModel) {
            this.deviceModel = deviceModel;
        }

        public void setManufacturer(String manufacturer) {
            this.manufacturer = manufacturer;
        }

        public void setBrandName(String brandName) {
            this.brandName = brandName;
        }

        public void setAppName(String appName) {
            this.appName = appName;
        }

        public void setAppVersion(String appVersion) {
            this.appVersion = appVersion;
        }

        public void setAppLanguage(String appLanguage) {
            this.appLanguage = appLanguage;
        }

        public void setScreenWidth(String screenWidth) {
            this.screenWidth = screenWidth;
        }

        public void setScreenHeight(String screenHeight) {
            this.screenHeight = screenHeight;
        }

        public void setScreenDensity(String screenDensity) {
            this.screenDensity = screenDensity;
        }
    }
}
