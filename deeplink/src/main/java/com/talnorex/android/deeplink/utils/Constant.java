/*
 * Shared string constants: URI query parameter keys, the URI scheme, the server root address, and
 * the keys for deep link data and its status.
 */
package com.talnorex.android.deeplink.utils;

/**
 * Designed For 常量类
 */
public class Constant {

    public static final String URI_PARAMETER_KEY_TYPE = "type";
    public static final String URI_PARAMETER_KEY_TOKEN = "token";
    public static final String URI_PARAMETER_KEY_PRODUCT_ID = "productid";
    public static final String URI_SCHEME = "apexdata";
    /**
     * The server root has no trailing slash.
     */
    public static final String APEX_DEEPLINK_SERVERROOT = "https://deeplink-server.example";

    /**
     * deepLinkData的数据key和状态key
     */
    public static final String APEX_DEEPLINK_DATA_KEY = "apex_deeplink_data_key";
    public static final String APEX_DEEPLINK_DATA_STATUS_KEY = "apex_deeplink_data_status_key";

    /**
     * Unlike the other constants, this one is camel case and its value equals its own name.
     */
    public static final String apexLinkidentify = "apexLinkidentify";
}
