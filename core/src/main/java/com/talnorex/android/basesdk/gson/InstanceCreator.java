/*
 * Supplies an instance of T for a given reflected Type.
 */
package com.talnorex.android.basesdk.gson;

import java.lang.reflect.Type;

public interface InstanceCreator<T> {
    T createInstance(Type type);
}
