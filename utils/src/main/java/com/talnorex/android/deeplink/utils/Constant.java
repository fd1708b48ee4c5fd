/*
 * Shared string constants for deep links: the URI scheme, query parameter names, a server root,
 * and two key names for link data and its status.
 */
package com.talnorex.android.deeplink.utils;

public class Constant {

    public static final String URI_SCHEME = "apexdata";

    public static final String URI_PARAMETER_KEY_PRODUCT_ID = "productid";
    public static final String URI_PARAMETER_KEY_TOKEN = "token";
    public static final String URI_PARAMETER_KEY_TYPE = "type";

    /**
     * The root has no trailing slash.
     */
    public static final String APEX_DEEPLINK_SERVERROOT = "https://deeplink-test.example";
    public static final String APEX_DEEPLINK_DATA_KEY = "apex_deeplink_data_key";
    public static final String APEX_DEEPLINK_DATA_STATUS_KEY = "apex_deeplink_data_status_key";
}
