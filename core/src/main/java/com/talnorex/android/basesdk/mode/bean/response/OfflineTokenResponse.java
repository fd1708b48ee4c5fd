/*
 * Public-field reply holder: string data, untyped error fields, status, URL, string code, success
 * flag, message and elapsed count.
 */
package com.talnorex.android.basesdk.mode.bean.response;

public class OfflineTokenResponse {

    public String data;
    public Object errorMsg;
    public Object errorDetails;
    public int responseStatus;
    public String requestUrl;

    public String code;
    public boolean success;
    public String msg;
    public int elapsed;
}
