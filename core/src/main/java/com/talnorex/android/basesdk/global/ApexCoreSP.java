/*
 * Stores SDK settings as key-value pairs through the ApexSpUtils singleton: the app id, access and
 * refresh tokens, token end time, IP, config JSON and config version. Each save method writes with
 * a put*Async call and each load reads with getString or getLong under the same key constant. The
 * no-argument loaders pass a fixed default, so callers such as ApexCoreCache never get a null
 * default from them.
 */
package com.talnorex.android.basesdk.global;

import com.talnorex.android.core.api.utils.ApexSpUtils;

/**
 * SharedPreferences storage
 */
public class ApexCoreSP {

    /**
     * TAG is the prefix of every persisted key, so changing it hides every value saved under the
     * old prefix.
     */
    private static final String TAG = "ApexCoreSP_";

    /**
     * Every key starts with TAG; for example, this one is "ApexCoreSP__configVersion". These
     * strings are the persisted keys, so renaming one loses values saved under the old name.
     */
    private static final String SP_CONFIG_VERSION = TAG + "_configVersion";
    /**
     * This key resolves to "ApexCoreSP_SP_KEY_APP_ID"; the other SP_KEY constants follow the same
     * pattern.
     */
    private static final String SP_KEY_APP_ID = TAG + "SP_KEY_APP_ID";
    private static final String SP_KEY_ACCESS_TOKEN = TAG + "SP_KEY_ACCESS_TOKEN";
    private static final String SP_KEY_REFRESH_TOKEN = TAG + "SP_KEY_REFRESH_TOKEN";
    private static final String SP_KEY_TOKEN_END_TIME = TAG + "SP_KEY_TOKEN_END_TIME";
    private static final String SP_KEY_TOKEN_IP = TAG + "SP_KEY_TOKEN_IP";

    public static void saveIP(String ip) {
        ApexSpUtils.getInstance()
                .putStringAsync(SP_KEY_TOKEN_IP, ip);
    }

    public static String loadIp() {
        return loadIp("0.0.0.0");
    }

    public static String loadIp(String def) {
        return ApexSpUtils.getInstance()
                .getString(SP_KEY_TOKEN_IP, def);
    }

    public static void saveTokenEndTime(long endTime) {
        ApexSpUtils.getInstance()
                .putLongAsync(SP_KEY_TOKEN_END_TIME, endTime);
    }

    /**
     * 0 is returned when no end time was saved.
     */
    public static long loadTokenEndTime() {
        return loadTokenEndTime(0);
    }

    public static long loadTokenEndTime(long def) {
        return ApexSpUtils.getInstance()
                .getLong(SP_KEY_TOKEN_END_TIME, def);
    }

    public static void saveRefreshToken(String refreshToken) {
        ApexSpUtils.getInstance()
                .putStringAsync(SP_KEY_REFRESH_TOKEN, refreshToken);
    }

    public static String loadRefreshToken() {
        return loadRefreshToken("");
    }

    public static String loadRefreshToken(String def) {
        return ApexSpUtils.getInstance().getString(SP_KEY_REFRESH_TOKEN, def);
    }

    /**
     * ApexCoreCache.setAccessToken calls this before updating its field. Saving an empty string
     * makes its getter fall back here and read that empty string.
     */
    public static void saveAccessToken(String accessToken) {
        ApexSpUtils.getInstance().putStringAsync(SP_KEY_ACCESS_TOKEN, accessToken);
    }

    public static String loadAccessToken() {
        return loadAccessToken("");
    }

    public static String loadAccessToken(String def) {
        return ApexSpUtils.getInstance().getString(SP_KEY_ACCESS_TOKEN, def);
    }

    public static void saveAppId(String appId) {
        ApexSpUtils.getInstance().putStringAsync(SP_KEY_APP_ID, appId);
    }

    public static String loadAppId() {
        return loadAppId("");
    }

    public static String loadAppId(String def) {
        return ApexSpUtils.getInstance().getString(SP_KEY_APP_ID, def);
    }

    /**
     * The key for the config JSON is "ApexCoreSP_init_config". loadConfig returns "" when nothing
     * was saved, and getConfig treats that as no config.
     */
    private static final String SP_KEY_CONFIG = TAG + "init_config";
    public static void saveConfig(String config) {
        ApexSpUtils.getInstance().putStringAsync(SP_KEY_CONFIG, config);
    }

    public static String loadConfig() {
        return ApexSpUtils.getInstance().getString(SP_KEY_CONFIG,"");
    }

    /**
     * The version is kept under its own key, apart from the config JSON, and loadConfigVersion
     * returns 0 when none was saved.
     */
    public static void saveConfigVersion(long version) {
        ApexSpUtils.getInstance().putLongAsync(SP_CONFIG_VERSION, version);
    }

    public static long loadConfigVersion() {
        return loadConfigVersion(0);
    }

    public static long loadConfigVersion(long def) {
        return ApexSpUtils.getInstance().getLong(SP_CONFIG_VERSION, def);
    }

}
