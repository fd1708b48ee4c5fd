/*
 * Reports a network result: status, message and body on success, status and message on failure.
 */
package com.talnorex.android.monitor.utils.net;

public interface INetCallback<T> {
    void onSuccess(int statusCode, String message, String result);
    void onFailed(int statusCode, String message);
}
