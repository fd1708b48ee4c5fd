/*
 * Writes a text string to a timestamped .txt file in a fixed config folder on external storage,
 * returning true only when every step succeeds. write2ExternalFile first rejects empty input,
 * unmounted storage or a failed write-permission check. It then creates the folder if it is
 * missing and writes the content as UTF-8 through a buffered writer. Each failure is logged and
 * returned as false rather than thrown.
 */
package com.talnorex.android.monitor.utils;

import android.os.Environment;
import android.text.TextUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FileOpUtils {
    private static final String TAG = FileOpUtils.class.getSimpleName();

    /**
     * Shared formatter for the per-second suffix added to each file name; the prefix plus
     * year-month-day_hour-minute-second uses dashes and an underscore, avoiding colons in the
     * name.
     */
    private static SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.US);

    /**
     * fileName is only a prefix. Because the suffix changes every second, append takes effect only
     * when two calls with the same prefix fall in the same second; otherwise each call writes a
     * new file.
     */
    public static boolean write2ExternalFile(String fileName, String content, boolean append) {
        if (TextUtils.isEmpty(fileName) || TextUtils.isEmpty(content)) {
            MLog.e(TAG, "write2ExternalFile() -> fileName or content is null or empty!");
            return false;
        }
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            MLog.e(TAG, "write2ExternalFile() -> is not mounted!");
            return false;
        }
        if (!BitmapStorageUtil.checkWritePermission()) {
            MLog.e(TAG, "write2ExternalFile() -> checkWritePermission is false!");
            return false;
        }
        String configFileDirPath = Environment.getExternalStorageDirectory().getPath() + "/ApexData/config/";
        File configFileDir = new File(configFileDirPath);
        if (!configFileDir.exists()) {
            try {
                // A false result from mkdirs is only logged; if the folder is still missing, file
                // creation below throws and the method returns false.
                boolean mkdirs = configFileDir.mkdirs();
                MLog.i(TAG, "write2ExternalFile() -> mkdirs:" + mkdirs);
            } catch (Exception e) {
                MLog.e(TAG, "write2ExternalFile() -> mkdirs Exception:" + e.getMessage());
                return false;
            }
        }
        File file = new File(configFileDirPath, fileName + mSimpleDateFormat.format(new Date(System.currentTimeMillis())) + ".txt");
        MLog.i(TAG, "write2ExternalFile() -> file:" + file.toString());

        if (!file.exists()) {
            MLog.i(TAG, "write2ExternalFile() -> file is not exist!");
            try {
                boolean newFile = file.createNewFile();
                MLog.i(TAG, "write2ExternalFile() -> newFile:" + newFile);
            } catch (IOException e) {
                MLog.e(TAG, "write2ExternalFile() -> IOException:" + e.getMessage());
                return false;
            }
        }
        BufferedWriter bw = null;
        try {
            // The stream appends or overwrites according to the caller's flag, and the whole
            // writer chain is closed through bw alone in finally.
            FileOutputStream fos = new FileOutputStream(file, append);
            OutputStreamWriter osw = new OutputStreamWriter(fos, "UTF-8");
            bw = new BufferedWriter(osw);
            bw.write(content);
        } catch (FileNotFoundException e) {
            MLog.e(TAG, "write2ExternalFile() -> FileNotFoundException:" + e.getMessage());
            return false;
        } catch (UnsupportedEncodingException e) {
            MLog.e(TAG, "write2ExternalFile() -> UnsupportedEncodingException:" + e.getMessage());
            return false;
        } catch (IOException e) {
            MLog.e(TAG, "write2ExternalFile() -> IOException:" + e.getMessage());
            return false;
        } finally {
            // Closing flushes the buffer, so a close error returns false.
            try {
                if (null != bw) {
                    /* 关闭BufferedWriter对象 to close the BufferedWriter object */
                    bw.close();
                }
            } catch (IOException e) {
                MLog.e(TAG, "write2ExternalFile() -> finally bw IOException:" + e.getMessage());
                return false;
            }
        }
        return true;
    }


}
