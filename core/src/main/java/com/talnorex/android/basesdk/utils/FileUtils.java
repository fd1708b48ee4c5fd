/*
 * Small file helpers that take a full path or a directory and a name: checking that a file exists,
 * creating it along with its parent directories, and writing or reading the whole file as UTF-8
 * text. Failures are logged and reported as false or "" instead of being thrown.
 */
package com.talnorex.android.basesdk.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * 文件读写工具
 */
public class FileUtils {
    private static final String TAG = FileUtils.class.getSimpleName();

    public static boolean exists(String dir, String name) {
        return new File(dir, name).exists();
    }

    /**
     * Creates the directory when needed, then the empty file.
     */
    public static boolean createFile(String dir, String name) {
        File directory = new File(dir);
        if (!directory.exists() && !directory.mkdirs()) {
            ABLog.e(TAG, "createFile() -> mkdirs failed:" + dir);
            return false;
        }
        try {
            File file = new File(directory, name);
            // A file that already exists returns true without being touched, so repeated calls
            // succeed.
            return file.exists() || file.createNewFile();
        } catch (IOException e) {
            ABLog.e(TAG, "createFile() -> Exception:" + e.getMessage());
            return false;
        }
    }

    public static boolean writeFile(String path, String content) {
        // FileOutputStream truncates an existing file, so the content replaces it;
        // try-with-resources closes the stream on both success and failure.
        try (FileOutputStream outputStream = new FileOutputStream(path)) {
            outputStream.write(content.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            ABLog.e(TAG, "writeFile() -> Exception:" + e.getMessage());
            return false;
        }
    }

    /**
     * Returns the whole file as text, or "" when it cannot be read.
     */
    public static String readFile(String path) {
        File file = new File(path);
        try (FileInputStream inputStream = new FileInputStream(file)) {
            // The buffer is sized from the file's length when it is opened, and one read() fills
            // it; a count of 0 or -1, as for an empty file, gives "".
            byte[] bytes = new byte[(int) file.length()];
            int read = inputStream.read(bytes);
            return read <= 0 ? "" : new String(bytes, 0, read, StandardCharsets.UTF_8);
        } catch (IOException e) {
            ABLog.e(TAG, "readFile() -> Exception:" + e.getMessage());
            return "";
        }
    }
}
