/*
 * Given a Gson instance and a TypeToken, returns a TypeAdapter for that type.
 */
package com.talnorex.android.basesdk.gson;

import com.talnorex.android.basesdk.gson.reflect.TypeToken;

public interface TypeAdapterFactory {
    <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type);
}
