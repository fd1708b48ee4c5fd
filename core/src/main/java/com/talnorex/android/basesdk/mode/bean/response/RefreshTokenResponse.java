/*
 * Public-field reply holding an int code, a message and a nested result carrying both tokens.
 */
package com.talnorex.android.basesdk.mode.bean.response;

public class RefreshTokenResponse {

    public int code;
    public String msg;
    public ResultBean result;

    public static class ResultBean {

        public String refresh_token;
        public String access_token;
    }
}
