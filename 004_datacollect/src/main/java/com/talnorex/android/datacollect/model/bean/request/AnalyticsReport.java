package com.talnorex.android.datacollect.model.bean.request;

import java.util.ArrayList;

/**
 * 上报到采集服务的请求体：公司、终端、配置版本，以及设备与应用字段和事件列表
 */
public class AnalyticsReport {
    private String company;
    private String terminal;
    private String configVersion;
    private DataBean data;

    public void setCompany(String company) {
        this.company = company;
    }

    public void setTerminal(String terminal) {
        this.terminal = terminal;
    }

    public void setConfigVersion(String configVersion) {
        this.configVersion = configVersion;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private long reportTime;
        private String osLanguage;
        private String uuid;
        private String appName;
        private String appVersion;
        private String brandName;
        private String channelId;
        private String deviceModel;
        private String manufacturer;
        private String os;
        private String osVersion;
        private String screenDensity;
        private String screenHeight;
        private String screenWidth;
        private ArrayList<Object> events;

        public void setReportTime(long reportTime) {
            this.reportTime = reportTime;
        }

        public void setOsLanguage(String osLanguage) {
            this.osLanguage = osLanguage;
        }

        public void setUuid(String uuid) {
            this.uuid = uuid;
        }

        public void setAppName(String appName) {
            this.appName = appName;
        }

        public void setAppVersion(String appVersion) {
            this.appVersion = appVersion;
        }

        public void setBrandName(String brandName) {
            this.brandName = brandName;
        }

        public void setChannelId(String channelId) {
            this.channelId = channelId;
        }

        public void setDeviceModel(String deviceModel) {
            this.deviceModel = deviceModel;
        }

        public void setManufacturer(String manufacturer) {
            this.manufacturer = manufacturer;
        }

        public void setOs(String os) {
            this.os = os;
        }

        public void setOsVersion(String osVersion) {
            this.osVersion = osVersion;
        }

        public void setScreenDensity(String screenDensity) {
            this.screenDensity = screenDensity;
        }

        public void setScreenHeight(String screenHeight) {
            this.screenHeight = screenHeight;
        }

        public void setScreenWidth(String screenWidth) {
            this.screenWidth = screenWidth;
        }

        public void setEvents(ArrayList<Object> events) {
            this.events = events;
        }
    }
}
