/*
 * Process-wide singleton holding SDK settings plus app and device values. Device getters fill
 * their empty fields lazily from PhoneStateUtils using the stored context. The access token,
 * refresh token, token end time and IP are written to ApexCoreSP on set, and read back from it
 * while the in-memory value is empty. Config is saved as JSON and parsed back on first read. The
 * duration map, task maps and foreground array stay null until doInit() runs, except that
 * getPvDurationTimes() creates its map on demand.
 */
package com.talnorex.android.basesdk.global;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.talnorex.android.basesdk.utils.ABLog;
import com.talnorex.android.basesdk.utils.PhoneStateUtils;
import com.talnorex.android.core.api.mode.Config;
import com.talnorex.android.core.api.utils.ApexGsonUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.Stack;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 1.Used to store temp global data
 */
public class ApexCoreCache {

    /**
     * Holder idiom: INSTANCE is built when Single is first loaded, on the first getInstance()
     * call, and JVM class initialization makes that happen once across threads.
     */
    private static class Single {
        private static final ApexCoreCache INSTANCE = new ApexCoreCache();
    }

    public static ApexCoreCache getInstance() {
        return Single.INSTANCE;
    }

    private String TAG = "ApexCoreCache";

    private Context mContext;
    private String reference;

    /**
     * Config
     */
    private String appId;
    private String tenantId;
    private boolean isDebug;
    private String marketName = "";
    /**
     * These start empty so their getters treat them as not yet loaded and fetch them on first
     * call.
     */
    private String appVersionName = "";
    private String appName = "";
    private String appLanguage = "";
    private String screenDensity = "";
    private String screenHeight = "";
    private String screenWidth = "";
    private String osVersion = "";
    private String carrier = "";
    private String IMEI = "";
    private String serial = "";
    private String macAddress = "";
    private String oaid = "";
    private Config config;
    private String appSecret;

    private String androidId = "";

    /**
     * Cached after the first non-empty result; an empty result is fetched again on the next call.
     */
    public String getPackageName() {
        if (TextUtils.isEmpty(packageName)) {
            packageName = PhoneStateUtils.getPackageName(mContext);
        }

        return packageName;
    }

    /**
     * The in-memory value wins. When it is empty, each call reads ApexCoreSP again, because the
     * loaded value is not kept in the field.
     */
    public String getAccessToken() {
        if (TextUtils.isEmpty(accessToken)) {
            return ApexCoreSP.loadAccessToken();
        }

        return accessToken;
    }

    /**
     * Persists first, then keeps the value in memory, so later reads skip storage.
     */
    public void setAccessToken(String accessToken) {
        ApexCoreSP.saveAccessToken(accessToken);
        this.accessToken = accessToken;
    }

    public String getRefreshToken() {
        if (TextUtils.isEmpty(refreshToken)) {
            return ApexCoreSP.loadRefreshToken();
        }

        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        ApexCoreSP.saveRefreshToken(refreshToken);
        this.refreshToken = refreshToken;
    }

    /**
     * -1 means unset and falls back to storage; any other value, including 0, is returned as is.
     */
    public long getEndTimeToken() {
        if (endTimeToken == -1) {
            return ApexCoreSP.loadTokenEndTime();
        }

        return endTimeToken;
    }

    public void setEndTimeToken(long endTimeToken) {
        ApexCoreSP.saveTokenEndTime(endTimeToken);
        this.endTimeToken = endTimeToken;
    }

    /**
     * ip starts as "", so the first call reads the saved value.
     */
    public String getIp() {
        if (TextUtils.isEmpty(ip)) {
            return ApexCoreSP.loadIp();
        }

        return ip;
    }

    public void setIp(String ip) {
        ApexCoreSP.saveIP(ip);
        this.ip = ip;
    }

    private String offlineServiceUrl;
    private String realtimeServiceUrl;

    private String packageName;
    private String offlineToken;

    private String accessToken;
    private String refreshToken;
    private String ip = "";
    /**
     * -1 is the unset sentinel that getEndTimeToken() checks for.
     */
    private long endTimeToken = -1L;


    /**
     * Network
     */
    private String mNetworkType;

    /**
     * Activity Duration
     */
    private ConcurrentHashMap<String, Long> mPvDurationTimes;

    /**
     * Activity Stack
     * first:taskId second:task
     */
    private Map<Integer, Stack<Map<String, Boolean>>> mTasks;
    private Map<Integer, Integer> mTop;
    /**
     * A single-element array, so anyone holding the returned reference can write element 0 and
     * every other holder sees the change.
     */
    private int[] mForegroundTask;  // taskId

    private int minLevel = ABLog.WARN;

    private DisplayMetrics displayMetrics;

    private WeakReference<Activity> activityWeakReference;

    private ApexCoreCache() { }

    /**
     * Replaces all four with new empty instances, so calling it again discards any state already
     * tracked.
     */
    public void doInit() {
        mPvDurationTimes = new ConcurrentHashMap<>();
        mTasks = new HashMap<>();
        mTop = new HashMap<>();
        mForegroundTask = new int[1];
    }

    public Context getContext() {
        return mContext;
    }

    public String getReference() {
        return reference;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }

    public void setContext(Context context) {
        this.mContext = context;
    }

    public boolean isDebug() {
        return isDebug;
    }

    public void setDebug(boolean debug) {
        isDebug = debug;
    }


    public String getAppSecret() {
        return appSecret;
    }

    public void setAppSecret(String appSecret) {
        this.appSecret = appSecret;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setTenantId(String tenantId) { this.tenantId = tenantId; }

    public String getTenantId() { return this.tenantId; }

    public String getMarketName() {
        return marketName;
    }

    public void setMarketName(String marketName) {
        this.marketName = marketName;
    }

    public String getAppName() {
        if (TextUtils.isEmpty(appName)){
            appName = PhoneStateUtils.getAppName(mContext);
        }
        return appName;
    }

    public String getAppVersionName() {
        if (TextUtils.isEmpty(appVersionName)){
            this.appVersionName = PhoneStateUtils.getVersionName(mContext);
        }
        return appVersionName;
    }

    public String getAppLanguage() {
        return appLanguage;
    }

    public void setAppLanguage(String appLanguage) {
        this.appLanguage = appLanguage;
    }

    /**
     * The number is turned into text once and cached, for example density 2.0 becomes "2.0". Later
     * calls return that string even if the shared DisplayMetrics changes afterwards.
     */
    public String getScreenDensity() {
        if (displayMetrics == null){
            displayMetrics = new DisplayMetrics();
        }
        if (TextUtils.isEmpty(screenDensity)){
            screenDensity = displayMetrics.density + "";
        }
        return screenDensity;
    }

    public String getScreenHeight() {
        if (displayMetrics == null){
            displayMetrics = new DisplayMetrics();
        }
        if (TextUtils.isEmpty(screenHeight)){
            screenHeight = displayMetrics.heightPixels + "";
        }
        return screenHeight;
    }

    public String getScreenWidth() {
        if (displayMetrics == null){
            displayMetrics = new DisplayMetrics();
        }
        if (TextUtils.isEmpty(screenWidth)){
            screenWidth = displayMetrics.widthPixels + "";
        }
        return screenWidth;
    }

    /**
     * Returns the shared mutable instance; the screen getters read from it only until each has
     * cached its string.
     */
    public DisplayMetrics getDisplayMetrics() {
        if (displayMetrics == null){
            displayMetrics = new DisplayMetrics();
        }
        return displayMetrics;
    }

    public String getOaid() {
        return oaid;
    }

    public void setOaid(String oaid) {
        this.oaid = oaid;
    }

    /**
     * Parses the JSON saved by setConfig() only while the field is null. A parse failure or empty
     * saved text leaves it null, so the next call tries again.
     */
    public Config getConfig() {
        if (config == null){
            String configstr = ApexCoreSP.loadConfig();
            if (!TextUtils.isEmpty(configstr)){
                try {
                    config = ApexGsonUtils.json2Bean(configstr, Config.class);
                } catch (Exception e) {
                    ABLog.e(TAG,"configstr is not Config.class");
                    config = null;
                }
            }
        }
        return config;
    }

    /**
     * A null config clears only the field; the saved JSON stays, so the next getConfig() reloads
     * it.
     */
    public void setConfig(Config config) {
        this.config = config;
        if (config != null){
            try {
                String configStr = ApexGsonUtils.toJsonStr(config);
                ApexCoreSP.saveConfig(configStr);
            } catch (Exception e) {
                ABLog.e(TAG,"setConfig() -> config is error");
            }
        }

    }

    public String getNetworkType() {
        return mNetworkType;
    }

    public void setNetworkType(String networkType) {
        this.mNetworkType = networkType;
    }

    /**
     * @return mPvDurationTimes
     */
    public ConcurrentHashMap<String, Long> getPvDurationTimes() {
        // Unlike the add and remove methods, which do nothing when the map is null, this creates
        // the map on demand.
        if (mPvDurationTimes == null) {
            mPvDurationTimes = new ConcurrentHashMap<>();
        }

        return mPvDurationTimes;
    }

    public int[] getForegroundTask() {
        return mForegroundTask;
    }

    public Map<Integer, Stack<Map<String, Boolean>>> getTasks() {
        return mTasks;
    }

    public Map<Integer, Integer> getTop() {
        return mTop;
    }

    /**
     * Synchronized on the instance, like the add method. A null or empty key is ignored, and a
     * missing key leaves the map unchanged.
     */
    public synchronized void removeConcurrentDurationTimes(String durationTimeKey) {
        if (null == mPvDurationTimes || TextUtils.isEmpty(durationTimeKey)) {
            return;
        }

        // first exist and then remove
        Long pvStartTime = mPvDurationTimes.get(durationTimeKey);
        if (null != pvStartTime) {
            mPvDurationTimes.remove(durationTimeKey);
        }

    }

    /**
     * Stores the current time and overwrites any earlier start for the key. It returns false only
     * when the map is missing or the key is null; an empty key is accepted.
     */
    public synchronized boolean addConcurrentDurationTimes(String durationTimeKey) {
        if (mPvDurationTimes == null || durationTimeKey == null){
            return false;
        }
        mPvDurationTimes.put(durationTimeKey, System.currentTimeMillis());
        return true;
    }

    public void setLevel(int minLevel) {
        this.minLevel = minLevel;
    }

    public int getMinLevel() {
        return minLevel;
    }

    public String getAndroidId() {
        if (TextUtils.isEmpty(androidId)) {
            androidId = PhoneStateUtils.getAndroidId(mContext);
        }

        return androidId;
    }

    /**
     * Returns null when no activity has been set or the referenced activity has been collected.
     */
    public Activity getCurrentActivity() {
        if (activityWeakReference == null) {
            return null;
        }

        return activityWeakReference.get();
    }

    public void setCurrentActivity(WeakReference<Activity> weakActivity) {
        activityWeakReference = weakActivity;
    }
}
