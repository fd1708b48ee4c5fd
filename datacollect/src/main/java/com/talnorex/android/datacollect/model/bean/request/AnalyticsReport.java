/*
 * Builds the request body sent with a batch of events. of() fills a DataBean with device and app
 * fields, read at call time from ApexBaseCache, PhoneStateUtils, Build and a system property. It
 * then wraps that DataBean with fixed company and terminal values and the cached config version.
 * Neither class has public members other than of() and DataBean's default constructor, so a filled
 * report comes only from of().
 */
package com.talnorex.android.datacollect.model.bean.request;

import android.os.Build;

import com.talnorex.android.basesdk.global.ApexBaseCache;
import com.talnorex.android.basesdk.utils.PhoneStateUtils;

import java.util.ArrayList;

/**
 * 上报到采集服务的请求体：公司、终端、配置版本，以及设备与应用字段和事件列表
 */
public class AnalyticsReport {
    /**
     * Set by of() to the literal "apex".
     */
    private String company;
    /**
     * Set by of() to the literal "ANDROID".
     */
    private String terminal;
    private String configVersion;
    private DataBean data;

    /**
     * The report the collector receives for these events: the device and app fields come from
     * ApexBaseCache and the system, the events are carried as they are.
     */
    public static AnalyticsReport of(long reportTime, ArrayList<Object> events) {
        DataBean dataBean = new DataBean();
        dataBean.reportTime = reportTime;
        dataBean.osLanguage = PhoneStateUtils.getLanguage();
        dataBean.uuid = ApexBaseCache.getInstance().getUuid();
        dataBean.appName = ApexBaseCache.getInstance().getAppAppName();
        dataBean.appVersion = ApexBaseCache.getInstance().getAppVersion();
        dataBean.brandName = Build.BRAND;
        dataBean.channelId = ApexBaseCache.getInstance().getMarketName();
        dataBean.deviceModel = Build.MODEL;
        dataBean.manufacturer = Build.MANUFACTURER;
        // This is the JVM's os.name property. The Android release goes into osVersion.
        dataBean.os = System.getProperty("os.name");
        dataBean.osVersion = Build.VERSION.RELEASE;
        dataBean.screenDensity = ApexBaseCache.getInstance().getScreenDensity();
        dataBean.screenHeight = ApexBaseCache.getInstance().getScreenHeight();
        dataBean.screenWidth = ApexBaseCache.getInstance().getScreenWidth();
        // The caller's list itself is stored, not a copy, so events added to or removed from it
        // later also change this report.
        dataBean.events = events;

        AnalyticsReport analyticsReport = new AnalyticsReport();
        analyticsReport.company = "apex";
        analyticsReport.terminal = "ANDROID";
        analyticsReport.configVersion = ApexBaseCache.getInstance().getConfigVersion();
        analyticsReport.data = dataBean;
        return analyticsReport;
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
        /**
         * The three screen fields are strings, stored exactly as ApexBaseCache returns them.
         */
        private String screenDensity;
        private String screenHeight;
        private String screenWidth;
        private ArrayList<Object> events;
    }
}
