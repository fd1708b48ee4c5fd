/*
 * Public-field reply holding an int code, a message and a nested result with both tokens.
 */
package com.talnorex.android.basesdk.mode.bean.response;

public class TokenResponse {

    public int code;
    public String msg;
    public ResultBean result;

    public static class ResultBean {

        public String refresh_token;
        public String access_token;
    }
}
