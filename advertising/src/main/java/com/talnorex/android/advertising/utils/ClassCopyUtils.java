/*
 * Makes a deep copy of an object with Java serialization: the object is written to an in-memory
 * byte array and read straight back, so the copy is a new object graph.
 */
package com.talnorex.android.advertising.utils;

import com.talnorex.android.basesdk.utils.ABLog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 通过序列化做深拷贝（对象及其成员须可序列化）
 */
public class ClassCopyUtils {
    private static final String TAG = ClassCopyUtils.class.getSimpleName();

    @SuppressWarnings("unchecked")
    public static <T> T deepCopy(T src) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(src);
            // Closing the stream before toByteArray() flushes any buffered data, so the byte array
            // holds the whole object.
            out.close();
            return (T) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        } catch (Exception e) {
            ABLog.e(TAG, "deepCopy() -> Exception:" + e.getMessage());
            return null;
        }
    }
}
