/*
 * Public-field request body carrying an access token and a refresh token.
 */
package com.talnorex.android.basesdk.mode.bean.request;

public class RefreshTokenRequest {

    public String access_token;
    public String refresh_token;
}
