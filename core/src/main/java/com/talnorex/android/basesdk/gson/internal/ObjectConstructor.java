/*
 * Produces a T through a single no-argument construct call.
 */
package com.talnorex.android.basesdk.gson.internal;

public interface ObjectConstructor<T> {
    T construct();
}
