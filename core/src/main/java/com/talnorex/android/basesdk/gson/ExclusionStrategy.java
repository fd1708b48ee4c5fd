/*
 * Decides, per field and per class, whether serialization skips it.
 */
package com.talnorex.android.basesdk.gson;

public interface ExclusionStrategy {
    boolean shouldSkipField(FieldAttributes f);

    boolean shouldSkipClass(Class<?> clazz);
}
