/*
 * Turns a T, its declared Type and a context into a JsonElement.
 */
package com.talnorex.android.basesdk.gson;

import java.lang.reflect.Type;

public interface JsonSerializer<T> {
    JsonElement serialize(T src, Type typeOfSrc, JsonSerializationContext context);
}
