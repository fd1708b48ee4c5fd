package com.talnorex.android.basesdk.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 正则匹配工具
 */
public class PatternMatchUtils {

    /**
     * Returns the first group of the first match, or "" when nothing matches.
     */
    public static String getMatcher(String regex, String input) {
        if (null == input) {
            return "";
        }
        Matcher matcher = Pattern.compile(regex).matcher(input);
        return matcher.find() ? matcher.group(1) : "";
    }
}
