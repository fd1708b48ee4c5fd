/*
 * Holds the platform's file path separator, "/" on Android, as a shared constant.
 */
package com.talnorex.android.basesdk.global;

import java.io.File;

/**
 * SDK常量
 */
public class Constant {
    public static final String FILE_SEPARATOR = File.separator;
}
