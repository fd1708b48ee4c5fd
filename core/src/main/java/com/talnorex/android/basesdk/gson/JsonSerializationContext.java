/*
 * Turns an object into a JsonElement, optionally with an explicit source Type.
 */
package com.talnorex.android.basesdk.gson;

import java.lang.reflect.Type;

public interface JsonSerializationContext {
    JsonElement serialize(Object src);

    JsonElement serialize(Object src, Type typeOfSrc);
}
