/*
 * Minimal reply holder exposing only a public int code.
 */
package com.talnorex.android.basesdk.mode.bean.response;

public class BaseResponse {

    public int code;
}
