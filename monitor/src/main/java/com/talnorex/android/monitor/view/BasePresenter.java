/*
 * Contract every presenter meets: a single no-argument init method.
 */
package com.talnorex.android.monitor.view;

public interface BasePresenter {

    void init();
}
