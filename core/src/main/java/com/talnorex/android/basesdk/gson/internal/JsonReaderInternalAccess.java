/*
 * Exposes one abstract reader operation through a public static INSTANCE, which stays null until
 * some code assigns a subclass.
 */
package com.talnorex.android.basesdk.gson.internal;

import com.talnorex.android.basesdk.gson.stream.JsonReader;

import java.io.IOException;

public abstract class JsonReaderInternalAccess {
    public static JsonReaderInternalAccess INSTANCE;

    public JsonReaderInternalAccess() {
    }

    public abstract void promoteNameToValue(JsonReader reader) throws IOException;
}
