/*
 * Callback given a success flag and an error message for updating the UI.
 */
package com.talnorex.android.monitor.executor.runnable;

public interface IUpdateUI {
    void updateUI(boolean isSuccessful, String errorMsg);
}
