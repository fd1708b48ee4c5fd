/*
 * Two-method lifecycle that both controllers here implement as singletons.
 */
package com.talnorex.android.datacollect.controller;

public interface IController {
    void doInit();
    void onDestroy();
}
