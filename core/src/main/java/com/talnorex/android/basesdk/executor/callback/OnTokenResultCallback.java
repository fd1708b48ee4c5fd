/*
 * No-data success or failure callback, used by AppSecretTask for secret fetches.
 */
package com.talnorex.android.basesdk.executor.callback;

public interface OnTokenResultCallback {


    void success();

    void failure();
}
