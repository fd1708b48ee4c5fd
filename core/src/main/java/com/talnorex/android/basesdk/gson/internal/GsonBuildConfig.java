/*
 * Holds one version string constant; the private constructor blocks instantiation.
 */
package com.talnorex.android.basesdk.gson.internal;

public final class GsonBuildConfig {
    public static final String VERSION = "2.8.6";

    private GsonBuildConfig() {
    }
}
