/*
 * Lets callers turn a JsonElement into an object of a given Type.
 */
package com.talnorex.android.basesdk.gson;

import java.lang.reflect.Type;

public interface JsonDeserializationContext {
    <T> T deserialize(JsonElement json, Type typeOfT) throws JsonParseException;
}
