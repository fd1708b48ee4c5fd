/*
 * Converts a "yyyy-MM-dd HH:mm:ss" string to a yyyyMMdd day number and returns 0 for empty or
 * unparseable input.
 */
package com.talnorex.android.advertising.utils;

import android.text.TextUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ApexDateUtils {

    /**
     * "yyyy-MM-dd HH:mm:ss"
     to
     "yyyyMMdd"
     * @param dateStr
     * @return
     */
    public static int stringToDateInt(String dateStr) {
        // Null or empty input returns 0 without attempting a parse.
        if (TextUtils.isEmpty(dateStr)){
            return 0;
        }
        try {
            Date date = null;
            //注意format的格式要与日期String的格式相匹配
            DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            date = sdf.parse(dateStr);
            SimpleDateFormat dayFormat = new SimpleDateFormat("yyyyMMdd");
            // Both formatters use the default locale and time zone, so the day that was parsed is
            // the day that gets formatted.
            return Integer.parseInt(dayFormat.format(date));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Parse failures are printed and fall through to this return, so 0 stands for both empty
        // and unparseable input.
        return 0;
    }
}
