/*
 * Request body of public string fields for fetching deep link data, with no constructor or logic.
 * Each field stays null until a caller sets it.
 */
package com.talnorex.android.deeplink.model.bean.request;

/**
 * Designed For 请求deeplink数据的报文
 */
public class AdRequest {

    public String oaid;
    public String androidId;
    public String linkidentify;
    public String reportTime;
    public String deviceId;
    public String eventType;

    public String ua;

    public String ip;
    /**
     * 操作系统类型
     */
    public String os;
    public String visitorId;
}
