/*
 * Public-field request body of three strings: appId, app_secret and app_id.
 */
package com.talnorex.android.basesdk.mode.bean.request;

public class TokenRequest {

    public String appId;
    public String app_secret;
    public String app_id;
}
