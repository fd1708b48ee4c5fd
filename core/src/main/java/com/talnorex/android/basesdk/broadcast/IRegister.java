/*
 * Declares a pair of calls that register and unregister an object against a given Android Context.
 */
package com.talnorex.android.basesdk.broadcast;

import android.content.Context;

public interface IRegister {
    void register(Context context);
    void unRegister(Context context);
}
