/*
 * Hashes a string's UTF-8 bytes with MD5 and writes the 16-byte digest as hex, two characters per
 * byte.
 */
package com.talnorex.android.datacollect.utils;

import com.talnorex.android.basesdk.utils.ABLog;

import java.security.MessageDigest;

/**
 * MD5摘要（32位小写十六进制），失败时返回"error_md5"
 */
public class MD5Utils {
    private static final String TAG = MD5Utils.class.getSimpleName();

    public static String getMD5(String str) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff turns the signed byte into 0 to 255, so byte -1 becomes 255
                // and prints "ff", and %02x pads 10 to "0a".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            // A null str fails at getBytes with a NullPointerException, which is caught here too.
            ABLog.e(TAG, "getMD5() -> Exception:" + e.getMessage());
            return "error_md5";
        }
    }
}
