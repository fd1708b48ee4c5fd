/*
 * Converts a JsonElement to T, given the target Type and a context.
 */
package com.talnorex.android.basesdk.gson;

import java.lang.reflect.Type;

public interface JsonDeserializer<T> {
    T deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException;
}
