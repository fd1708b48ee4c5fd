/*
 * Lifecycle contract with two steps: doInit to set up, onDestroy to release.
 */
package com.talnorex.android.monitor.executor;

public interface IController {
    void doInit();

    void onDestroy();
}
