/*
 * Callback taking an event order number or an event id.
 */
package com.talnorex.android.datacollect.executor.callback;

public interface IMultiEventCallback {
    void continueSend(int eventOrder);
    void stopSend(String eventId);
}
