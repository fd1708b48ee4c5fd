package com.talnorex.android.deeplink;

import java.util.Map;

public interface DeeplinkCallback {

    /**
     * 成功
     */
    int SUCCESS = 0;
    /**
     * 失败
     */
    int FAILURE = 1;

    /**
     * 回调
     *
     * @param url  拼接原始字符
     * @param code 错误code
     * @param time 时间
     */
    void onReceive(Map<String, String> url, int code, long time);

}
