/*
 * Makes reflective members usable by calling setAccessible(true) directly; package-private, so
 * only its own package constructs it.
 */
package com.talnorex.android.basesdk.gson.internal.reflect;

import java.lang.reflect.AccessibleObject;

final class PreJava9ReflectionAccessor extends ReflectionAccessor {
    PreJava9ReflectionAccessor() {
    }

    @Override
    public void makeAccessible(AccessibleObject ao) {
        ao.setAccessible(true);
    }
}
