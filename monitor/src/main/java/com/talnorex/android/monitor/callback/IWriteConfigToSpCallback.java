/*
 * Callback reporting, as a boolean, whether writing the config to Sp succeeded.
 */
package com.talnorex.android.monitor.callback;

public interface IWriteConfigToSpCallback {
    void writeConfigToSp(boolean isSuccessful);
}
