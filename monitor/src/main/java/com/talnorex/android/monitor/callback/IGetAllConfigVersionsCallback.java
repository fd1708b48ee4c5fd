/*
 * Callback handed the list of configuration version strings through getAllConfigVersions.
 */
package com.talnorex.android.monitor.callback;

import java.util.List;

public interface IGetAllConfigVersionsCallback {
    void getAllConfigVersions(List<String> configVersions);
}
