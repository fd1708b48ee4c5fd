/*
 * Static helpers that persist the token, refresh token, token end time, IP and app id through
 * SpUtils. They use the context held by ApexBaseCache, so setContext must have run before any
 * call. Each key is the class tag plus a constant name, for example
 * "ApexBaseSP_SP_KEY_ACCESS_TOKEN". Save methods pass SpUtils's boolean result back to the caller.
 * String loads default to "", and the end time defaults to 0L.
 */
package com.talnorex.android.basesdk.global;

import com.talnorex.android.basesdk.utils.SpUtils;

/**
 * Describe: Sp操作类
 */

public class ApexBaseSP {

    private static final String TAG = "ApexBaseSP_";

    private static final String SP_KEY_ACCESS_TOKEN = TAG + "SP_KEY_ACCESS_TOKEN";
    private static final String SP_KEY_REFRESH_TOKEN = TAG + "SP_KEY_REFRESH_TOKEN";
    private static final String SP_KEY_TOKEN_END_TIME = TAG + "SP_KEY_TOKEN_END_TIME";
    private static final String SP_KEY_TOKEN_IP = TAG + "SP_KEY_TOKEN_IP";
    private static final String SP_KEY_APP_ID = TAG + "SP_KEY_APP_ID";




    /**
     * Unlike the other values here, the app id is not written through by ApexBaseCache.setAppId.
     */
    public static boolean saveAppId(String appId){
        return SpUtils.putStringSync(ApexBaseCache.getInstance().getContext(),SP_KEY_APP_ID,appId);
    }

    public static String loadAppId(){
        return SpUtils.getString(ApexBaseCache.getInstance().getContext(),SP_KEY_APP_ID,"");
    }


    public static boolean saveAccessToken(String accessToken) {
        return SpUtils.putStringSync(ApexBaseCache.getInstance().getContext(), SP_KEY_ACCESS_TOKEN, accessToken);
    }

    public static String loadAccessToken() {
        return SpUtils.getString(ApexBaseCache.getInstance().getContext(),
                SP_KEY_ACCESS_TOKEN, "");
    }

    public static boolean saveRefreshToken(String refreshToken) {
        return SpUtils.putStringSync(ApexBaseCache.getInstance().getContext(), SP_KEY_REFRESH_TOKEN, refreshToken);
    }

    public static String loadRefreshToken() {
        return SpUtils.getString(ApexBaseCache.getInstance().getContext(), SP_KEY_REFRESH_TOKEN,
                "");
    }

    public static boolean saveTokenEndTime(long endTime) {
        return SpUtils.putLongSync(ApexBaseCache.getInstance().getContext(), SP_KEY_TOKEN_END_TIME,
                endTime);
    }

    /**
     * Defaults to 0L when nothing was saved, unlike ApexBaseCache's in-memory -1 marker. A 0
     * therefore passes through getEndTimeToken unchanged.
     */
    public static long loadTokenEndTime() {
        return SpUtils.getLong(ApexBaseCache.getInstance().getContext(), SP_KEY_TOKEN_END_TIME, 0L);
    }

    public static boolean saveIP(String ip) {
        return SpUtils.putStringSync(ApexBaseCache.getInstance().getContext(), SP_KEY_TOKEN_IP, ip);
    }

    public static String loadIp() {
        return SpUtils.getString(ApexBaseCache.getInstance().getContext(), SP_KEY_TOKEN_IP, "");
    }

}
