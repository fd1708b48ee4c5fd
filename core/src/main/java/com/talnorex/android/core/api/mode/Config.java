/*
 * A serializable configuration bean that holds product and project identity, service URLs, report
 * switches and event lists. Most members are plain getters and setters; the fields are declared
 * after them. Three query methods combine the switches with the lists. isRuleEvents and
 * isByRealtimeEvent answer true only when their own mode switch is on, reportEnabled is off and
 * the event type is in their list. isContactEventCodes checks membership in eventCodes.
 * getMaxDuration is not a pure read: it can write a floor value back into the field.
 */
package com.talnorex.android.core.api.mode;

import java.io.Serializable;
import java.util.List;

public class Config implements Serializable {
    /**
     * Plain int with no logic attached; it defaults to 0 until setReportEnvironment is called.
     */
    private int reportEnvironment;
    /**
     * Event type ids read by isByRealtimeEvent; a null list is allowed and counts as "no match".
     */
    private List<Integer> byRealtimeEventTypes;
    /**
     * Event type ids read by isRuleEvents; null is treated as an empty list.
     */
    private List<Integer> byRuleEventTypes;
    public void setByRealtimeEventTypes(List<Integer> byRealtimeEventTypes) {
        this.byRealtimeEventTypes = byRealtimeEventTypes;
    }
    public void setByRuleEventTypes(List<Integer> byRuleEventTypes) {
        this.byRuleEventTypes = byRuleEventTypes;
    }
    public List<Integer> getByRealtimeEventTypes() {
        return byRealtimeEventTypes;
    }
    public List<Integer> getByRuleEventTypes() {
        return byRuleEventTypes;
    }
    public void setReportEnvironment(int reportEnvironment) {
        this.reportEnvironment = reportEnvironment;
    }
    public int getReportEnvironment() {
        return reportEnvironment;
    }


    /***
     * 是否是根据rule上报的事件类型
     */
    public boolean isRuleEvents(int eventType) {
        // The int argument is autoboxed, so contains compares by value. Example:
        // byRuleEnabled=true, reportEnabled=false, list [1, 2], eventType 2 gives true. The same
        // input with reportEnabled=true gives false. A null list short-circuits to false before
        // contains is reached.
        if(byRuleEnabled && !reportEnabled && ( byRuleEventTypes != null && byRuleEventTypes.contains(eventType)))
            return true;
         else
            return false;
    }

    /***
     * 是否是根据Realtime上报的事件类型
     */
    public boolean isByRealtimeEvent(int eventType) {
        // Same rule as isRuleEvents but uses the realtime switch and list. The two checks are
        // independent, so one event type can pass both when both switches are on and both lists
        // hold it.
        if(byRealtimeEnabled && !reportEnabled && (byRealtimeEventTypes != null && byRealtimeEventTypes.contains(eventType)))
            return true;
        else
            return false;
    }

    /***
     * 是否是contact事件代码
     */
    public boolean isContactEventCodes(String eventType) {
        // Membership is by String equality. A null eventCodes list returns false rather than
        // throwing.
        if(eventCodes != null && eventCodes.contains(eventType))
            return true;
        else
            return false;
    }


    public boolean isAppAndH5Enabled() {
        return appAndH5Enabled;
    }

    public boolean isByRealtimeEnabled() {
        return byRealtimeEnabled;
    }

    public boolean isByRuleEnabled() {
        return byRuleEnabled;
    }

    public boolean isExcludedAttributesEnabled() {
        return excludedAttributesEnabled;
    }

    public boolean isLogEnabled() {
        return logEnabled;
    }



    public String getContactServiceUrl() {
        return contactServiceUrl;
    }

    public String getDisplayProjectId() {
        return displayProjectId;
    }

    public List<String> getEventCodes() {
        return eventCodes;
    }

    public String getId() {
        return id;
    }

    public String getProductName() {
        return productName;
    }

    public String getProjectId() {
        return projectId;
    }

    public String getProjectName() {
        return projectName;
    }

    public String getReportServiceUrl() {
        return reportServiceUrl;
    }

    public String getTenantId() {
        return tenantId;
    }

    public long getMaxDuration() {
        // The clamp runs on read and stores the result. For example, the default 0 becomes 3000
        // and is kept, and 3000 itself is rewritten to 3000. A value of 3001 passes through
        // unchanged, so callers never see less than 3000 ms.
        if(maxDuration <= 3 * 1000)
            setMaxDuration(3 * 1000);
        return maxDuration;
    }

    /**
     * Unlike getMaxDuration, there is no floor here, so an unset value comes back as 0.
     */
    public int getMaxItemSize() {
        return maxItemSize;
    }

    public String getOfflineTokenUrl() {
        return offlineTokenUrl;
    }

    public String getOnlineTokenUrl() {
        return onlineTokenUrl;
    }

    public String getAppSecretUrl() {
        return appSecretUrl;
    }

    public long getProductId() {
        return productId;
    }

    /**
     * When this is true, both isRuleEvents and isByRealtimeEvent return false whatever their lists
     * contain.
     */
    public boolean isReportEnabled() {
        return reportEnabled;
    }

    public void setContactServiceUrl(String contactServiceUrl) {
        this.contactServiceUrl = contactServiceUrl;
    }

    public void setDisplayProjectId(String displayProjectId) {
        this.displayProjectId = displayProjectId;
    }

    public void setEventCodes(List<String> eventCodes) {
        this.eventCodes = eventCodes;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public void setReportServiceUrl(String reportServiceUrl) {
        this.reportServiceUrl = reportServiceUrl;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }

    public void setAppAndH5Enabled(boolean appAndH5Enabled) {
        this.appAndH5Enabled = appAndH5Enabled;
    }

    public void setByRealtimeEnabled(boolean byRealtimeEnabled) {
        this.byRealtimeEnabled = byRealtimeEnabled;
    }

    public void setByRuleEnabled(boolean byRuleEnabled) {
        this.byRuleEnabled = byRuleEnabled;
    }

    public void setExcludedAttributesEnabled(boolean excludedAttributesEnabled) {
        this.excludedAttributesEnabled = excludedAttributesEnabled;
    }

    public void setLogEnabled(boolean logEnabled) {
        this.logEnabled = logEnabled;
    }

    /**
     * Stores the raw value; any value of 3000 ms or less is only raised later, when getMaxDuration
     * reads it.
     */
    public void setMaxDuration(long maxDuration) {
        this.maxDuration = maxDuration;
    }

    public void setMaxItemSize(int maxItemSize) {
        this.maxItemSize = maxItemSize;
    }

    public void setOfflineTokenUrl(String offlineTokenUrl) {
        this.offlineTokenUrl = offlineTokenUrl;
    }

    public void setOnlineTokenUrl(String onlineTokenUrl) {
        this.onlineTokenUrl = onlineTokenUrl;
    }

    public void setProductId(long productId) {
        this.productId = productId;
    }

    public void setReportEnabled(boolean reportEnabled) {
        this.reportEnabled = reportEnabled;
    }

    public List<String> getExcludedAttributeNames() {
        return excludedAttributeNames;
    }

    public void setExcludedAttributeNames(List<String> excludedAttributeNames) {
        this.excludedAttributeNames = excludedAttributeNames;
    }

    /**
     * 产品id
     */
    private long productId;

    /**
     *  appAndH5Enabled
     */
    private boolean appAndH5Enabled;

    /**
     * 最大上报时间 单位 毫秒值
     */
    private long  maxDuration;
    /***
     * 获取app秘钥的URL
     */
    private String  appSecretUrl;
    /***
     * 日志开关
     */
    private boolean  logEnabled;
    /***
     * 产品名称
     */
    private String  productName;
    /***
     * 项目id
     */
    private String  projectId;
    /***
     * 项目名称
     */
    private String  projectName;
    /***
     * 最大上报条数
     */
    private int  maxItemSize;
    /***
     * 租户id
     */
    private String  tenantId;
    /***
     * reportServiceUrl
     */
    private String  reportServiceUrl;
    /***
     * 上报是否启用
     */
    private boolean  reportEnabled;
    /***
     * 是否开启根据实时
     */
    private boolean  byRealtimeEnabled;
    /***
     * 是否开启根据规则
     */
    private boolean  byRuleEnabled;
    /***
     * 是否启用属性排除
     */
    private boolean  excludedAttributesEnabled;
    /***
     * 获取离线标识url
     */
    private String offlineTokenUrl;
    /***
     * 获取联机标识URL
     */
    private String onlineTokenUrl;
    /***
     * 服务器显示项目id
     */
    private String displayProjectId;
    /***
     * 联系上报URL
     */
    private String contactServiceUrl;
    /***
     * 排除的属性名列表
     */
    private List<String> excludedAttributeNames;
    /***
     * 事件代码列表
     */
    private List<String> eventCodes;
    /**
     * Like the other String fields, id is null until its setter runs; the primitive fields default
     * to 0 or false.
     */
    private String id;
}
