/*
 * Maps a reflected Field to the JSON name an implementation chooses.
 */
package com.talnorex.android.basesdk.gson;

import java.lang.reflect.Field;

public interface FieldNamingStrategy {
    String translateName(Field f);
}
