/*
 * Converts between Base64 text and bitmaps, strings and byte arrays using Android's Base64 with
 * DEFAULT flags, whose encoded output is wrapped across lines. Each method catches any exception
 * and logs it. On failure the string and bitmap methods return null, except toBase64. toBase64 and
 * the byte-array methods return an empty result on failure. Strings are converted to bytes, and
 * back, with the platform default charset.
 */
package com.talnorex.android.basesdk.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

public class Base64Utils {

    private static final String TAG = Base64Utils.class.getSimpleName();

    /**
     * bitmap to String
     */
    public static String bitmapToString(Bitmap bitmap) {
        String string = null;
        ByteArrayOutputStream bStream = new ByteArrayOutputStream();
        try {
            // Quality 100 is the highest JPEG quality; a null bitmap throws here, is caught, and
            // the method returns null.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bStream);
            byte[] bytes = bStream.toByteArray();
            string = Base64.encodeToString(bytes, Base64.DEFAULT);
        } catch (Exception e) {
            ABLog.e(TAG, "bitmapToString() error=" + e.getMessage());
        } finally {
            // Returning from finally hands back whatever was set, so a failed encode yields null.
            return string;
        }
    }

    public static Bitmap stringToBitmap(String string) {
        Bitmap bitmap = null;
        try {
            byte[] bitmapArray;
            // Malformed Base64 throws IllegalArgumentException and gives null; valid Base64 that
            // is not an image makes decodeByteArray return null.
            bitmapArray = Base64.decode(string, Base64.DEFAULT);
            bitmap =
                    BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
        } catch (Exception e) {
            ABLog.e(TAG, "stringToBitmap() error=" + e.getMessage());
        }
        return bitmap;
    }

    /**
     * Decodes a Base64 string.
     */
    public static String toBase64(String string) {
        // Starts as an empty array, so a failed decode returns an empty string, not null.
        byte[] bytes = new byte[0];
        try {
            bytes = Base64.decode(string, Base64.DEFAULT);
        } catch (Exception e) {
            ABLog.e(TAG, "toBase64() error=" + e.getMessage());
        } finally {
            return new String(bytes);
        }
    }

    /**
     * Encodes a string to Base64.
     */
    public static String fromBase64(String string) {
        String encoded = null;
        try {
            // A null input throws NullPointerException on getBytes, which is caught, so the method
            // returns null.
            encoded = Base64.encodeToString(string.getBytes(), Base64.DEFAULT);
        } catch (Exception e) {
            ABLog.e(TAG, "fromBase64() error=" + e.getMessage());
        } finally {
            return encoded;
        }
    }

    /**
     * Encodes bytes to a Base64 string.
     */
    public static String fromBase64(byte[] bytes) {
        String string = null;
        try {
            string = Base64.encodeToString(bytes, Base64.DEFAULT);
        } catch (Exception e) {
            ABLog.e(TAG, "fromBase64() error=" + e.getMessage());
        } finally {
            return string;
        }
    }

    /**
     * Encodes bytes to Base64 bytes.
     */
    public static byte[] fromBase64ToByte(byte[] bytes) {
        // Starts empty, so a failed encode returns a zero-length array rather than null.
        byte[] buffer = new byte[0];
        try {
            buffer = Base64.encode(bytes, Base64.DEFAULT);
        } catch (Exception e) {
            ABLog.e(TAG, "fromBase64() error=" + e.getMessage());
        } finally {
            return buffer;
        }
    }

    /**
     * Encodes a string to Base64 bytes.
     */
    public static byte[] fromBase64ToByte(String string) {
        byte[] buffer = new byte[0];
        try {
            buffer = Base64.encode(string.getBytes(), Base64.DEFAULT);
        } catch (Exception e) {
            ABLog.e(TAG, "fromBase64() error=" + e.getMessage());
        } finally {
            return buffer;
        }
    }
}
