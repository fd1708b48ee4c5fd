/*
 * Holds the SDK's process-wide runtime state in one lazily created singleton: device and app
 * attributes, server addresses, auth flags, page-view start times and task bookkeeping. setContext
 * must run before doInit, because doInit, getConfig, getUuid and every storage fallback read the
 * context. doInit builds the page-view, task and top maps, registers the instance for network-type
 * changes and composes the config version. Access token, refresh token, token end time and IP are
 * written to ApexBaseSP on every set. Their getters fall back to the stored copy while the
 * in-memory value is still unset. A network-type change can start an app-secret fetch followed by
 * an online-token task.
 */
package com.talnorex.android.basesdk.global;

import android.content.Context;
import android.text.TextUtils;

import com.talnorex.android.basesdk.changelistener.AnalyticsListenerController;
import com.talnorex.android.basesdk.executor.callback.OnTokenResultCallback;
import com.talnorex.android.basesdk.executor.runnable.AppSecretTask;
import com.talnorex.android.basesdk.utils.ABLog;
import com.talnorex.android.basesdk.utils.PhoneStateUtils;
import com.talnorex.android.basesdk.utils.SpUtils;
import com.talnorex.android.core.api.callback.OnNetworkTypeChangeListener;
import com.talnorex.android.core.api.executor.TaskController;
import com.talnorex.android.core.api.executor.runnable.OnlineTokenTask;
import com.talnorex.android.core.api.mode.Config;
import com.talnorex.android.core.api.utils.ApexGsonUtils;
import com.talnorex.android.core.api.utils.CacheUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Stack;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Describe: 缓存
 */

public class ApexBaseCache implements OnNetworkTypeChangeListener {

    private static final String TAG = ApexBaseCache.class.getSimpleName();
    private Context mContext;   // 上下文
    private String mConfigVersion; //app版本号#config版本号
    /**
     * Maps a page id to the millisecond time addConcurrentDurationTimes recorded for it. It stays
     * null until doInit runs, and until then the add and remove methods do nothing.
     */
    private ConcurrentHashMap<String, Long> mPvDurationTimes; //pv时间 map
    /**
     * A one-element array, so code holding the reference from getForegroundTask can change the
     * value in place and every holder sees the change.
     */
    private int[] mForegroundTask; //前台任务
    private Map<Integer, Stack<Map<String, Boolean>>> mTasks;  //所有的任务
    private Map<Integer, Integer> mTop;  //top
    private boolean mIsDebug;
    private boolean mIsAuthorized; //是否鉴权成功
    /**
     * Starts as true, so reporting stays on until setShouldReport(false) is called.
     */
    private boolean mShouldReport = true; //是否上报; default= true
    private String mUserId = ""; //用户id
    private String mInnerPid = ""; //存sdk返回版本号
    private String appSecret;   // appSecret
    private String appId;   // appID
    private String marketName = ""; // 市场号
    private String country = ""; // 国家
    private String province = ""; // 省份
    private String city = ""; // 城市
    private String appVersion = ""; // 自定义APP版本定义
    private String appAppName = ""; // app名称
    private String appLanguage = ""; // app语言
    private String screenDensity = ""; // 屏幕密度
    private String screenHeight = ""; // 屏幕高度
    private String screenWidth = ""; // 屏幕宽度
    private String osVersion = ""; // 系统版本
    private String carrier = ""; // 服务供应商
    private String IMEI = ""; // 唯一标示
    private String serial = ""; // 唯一标示
    private String macAddress = ""; // 唯一标示
    private String androidID = ""; // 唯一标示
    private String oaid = ""; // 唯一标示

    /**
     * 300000 ms = 5 × 60 × 1000.
     */
    private long mAliveInterval = 300000L; // 心跳包间隔 sdk默认5分钟 默认缓存初始化的值
    /**
     * 2592000000 ms = 30 × 24 × 3600 × 1000.
     */
    private long mDataExpiredTime = 2592000000L; // 数据本地多久过期 sdk默认30天 默认缓存初始化的值
    private String mServerRoot = "https://collector-test.sdk.example"; //服务器地址
    private String mServerRootSdk = "https://collector-test.sdk.example";  //服务器地址
    private String verifyHost = "";//校验弹框域名
    private String offlineServiceUrl; //  离线服务的地址
    private String realtimeServiceUrl; // 实时服务的地址
    private String offlineToken; // 离线鉴权Token


    private String accessToken;
    private String refreshToken;
    private String ip = "";

    /**
     * -1 marks the in-memory value as unset, which makes getEndTimeToken read the stored value
     * instead. The stored default is 0, so an end time that was never saved reads as 0.
     */
    private long endTimeToken = -1;

    /**
     * Private, so getInstance is the only way to obtain the cache.
     */
    private ApexBaseCache() {
    }

    /**
     * Holder idiom: the JVM creates S_APEX_CACHE when getInstance first touches this class. Class
     * initialization makes that creation happen exactly once, even across threads.
     */
    private static class ApexCacheHolder {
        private static final ApexBaseCache S_APEX_CACHE = new ApexBaseCache();
    }

    /**
     * 设置平台地址
     */
    private String mPopupVerifierSdk;
    private String mNetworkType;  //网络类型


    public long getmAliveInterval() {
        return mAliveInterval;
    }


    /**
     * Has the same effect as setAuthorized.
     */
    public void setmIsAuthorized(boolean isAuthorized) {
        mIsAuthorized = isAuthorized;
    }

    /**
     * 单例获取类实例
     *
     * @return 实例
     */
    public static ApexBaseCache getInstance() {
        return ApexCacheHolder.S_APEX_CACHE;
    }

    /**
     * 缓存数据初始化
     */
    public void doInit() {
        // Each call replaces these collections, which drops any page-view start times and task
        // entries recorded before.
        mPvDurationTimes = new ConcurrentHashMap<>();
        mTasks = new HashMap<>();
        mTop = new HashMap<>();
        mForegroundTask = new int[1];

        // Registers this instance with the controller that delivers networkTypeChange.
        AnalyticsListenerController.getInstance().addOnNetworkTypeChangeListener(this);

        // getInstance() is this same object, so this reads mContext. It needs setContext to have
        // run first.
        String appVersion = PhoneStateUtils.getVersionName(getInstance().getContext());
        long configVersion = (long) SpUtils.getParam(mContext, "_configVersion", 0L);
        // For example, version name "2.1.0" with no stored config version gives "2.1.0#0", since
        // the stored default is 0L.
        mConfigVersion = appVersion + "#" + configVersion;
    }

    public Context getContext() {
        return mContext;
    }


    private String reference;   // referrer


    public String getAccessToken() {
        // The stored value is returned but not copied into the field. Until setAccessToken runs,
        // each call reads storage again and gets loadAccessToken's "" default if nothing was
        // saved.
        if (TextUtils.isEmpty(accessToken))
            return ApexBaseSP.loadAccessToken();
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        // Storage is written before the field, so a later read with an empty field still finds
        // this value. The boolean result of the save is ignored.
        ApexBaseSP.saveAccessToken(accessToken);
        this.accessToken = accessToken;
    }

    public String getRefreshToken() {
        // Uses the same fallback as getAccessToken: the stored refresh token is read on each call
        // until setRefreshToken fills the field.
        if (TextUtils.isEmpty(refreshToken))
            return ApexBaseSP.loadRefreshToken();
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        ApexBaseSP.saveRefreshToken(refreshToken);
        this.refreshToken = refreshToken;
    }

    public long getEndTimeToken() {
        // -1 is the unset marker, so an end time set to -1 also falls through to the stored value.
        if (endTimeToken == -1)
            return ApexBaseSP.loadTokenEndTime();
        return endTimeToken;
    }

    public void setEndTimeToken(long endTimeToken) {
        ApexBaseSP.saveTokenEndTime(endTimeToken);
        this.endTimeToken = endTimeToken;
    }

    public String getIp() {
        // Uses the same storage fallback, re-read on every call while the field is empty.
        if (TextUtils.isEmpty(ip))
            return ApexBaseSP.loadIp();
        return ip;
    }

    public void setIp(String ip) {
        // Uses the same write-through as the token setters: the IP is saved under ApexBaseSP's IP
        // key and then kept in memory.
        ApexBaseSP.saveIP(ip);
        this.ip = ip;
    }

    public String getReference() {
        return reference;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }

    public void setContext(Context context) {
        mContext = context;
    }

    public String getConfigVersion() {
        return mConfigVersion;
    }

    public void setConfigVersion(String config) {
        mConfigVersion = config;
    }


    /**
     * Returns the live map shared with callers, or null before doInit.
     */
    public ConcurrentHashMap<String, Long> getPvDurationTimes() {
        return mPvDurationTimes;
    }

    /**
     * Returns the live array, not a copy, so writes through it change the cache.
     */
    public int[] getForegroundTask() {
        return mForegroundTask;
    }

    public Map<Integer, Stack<Map<String, Boolean>>> getTasks() {
        return mTasks;
    }

    public Map<Integer, Integer> getTop() {
        return mTop;
    }

    public boolean isDebug() {
        return mIsDebug;
    }

    public void setDebug(boolean debug) {
        mIsDebug = debug;
    }

    public boolean isAuthorized() {
        return mIsAuthorized;
    }

    public void setAuthorized(boolean authorized) {
        mIsAuthorized = authorized;
    }

    public boolean isShouldReport() {
        return mShouldReport;
    }

    public void setShouldReport(boolean shouldReport) {
        mShouldReport = shouldReport;
    }

    public String getUserId() {
        return mUserId;
    }

    public void setUserId(String userId) {
        mUserId = userId;
    }

    public String getInnerPid() {
        return mInnerPid;
    }

    public void setInnerPid(String innerPid) {
        mInnerPid = innerPid;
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

    public String getMarketName() {
        return marketName;
    }

    public void setMarketName(String marketName) {
        this.marketName = marketName;
    }

    public String getOfflineServiceUrl() {
        return offlineServiceUrl;
    }

    public String getRealtimeServiceUrl() {
        return realtimeServiceUrl;
    }


    public String getOfflineToken() {
        return offlineToken;
    }

    public void setOfflineServiceUrl(String offlineServiceUrl) {
        this.offlineServiceUrl = offlineServiceUrl;
    }

    public void setRealtimeServiceUrl(String realtimeServiceUrl) {
        this.realtimeServiceUrl = realtimeServiceUrl;
    }


    public void setOfflineToken(String offlineToken) {
        this.offlineToken = offlineToken;
    }

    /**
     * 获取国家
     *
     * @return country
     */
    public String getCountry() {
        return country;
    }

    /**
     * 设置国家
     */
    public void setCountry(String country) {
        this.country = country;
    }

    /**
     * 获取省份
     *
     * @return province
     */
    public String getProvince() {
        return province;
    }

    /**
     * 设置省份
     */
    public void setProvince(String province) {
        this.province = province;
    }

    /**
     * 获取城市
     *
     * @return city
     */
    public String getCity() {
        return city;
    }

    /**
     * 设置城市
     */
    public void setCity(String city) {
        this.city = city;
    }

    /**
     * 获取app名字
     *
     * @return appAppName
     */
    public String getAppAppName() {
        return appAppName;
    }

    /**
     * 设置app名字
     */
    public void setAppAppName(String appAppName) {
        this.appAppName = appAppName;
    }

    /**
     * 获取app版本
     *
     * @return appVersion
     */
    public String getAppVersion() {
        return appVersion;
    }

    /**
     * 设置app版本
     */
    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    /**
     * 获取app语言
     *
     * @return appLanguage
     */
    public String getAppLanguage() {
        return appLanguage;
    }

    /**
     * 设置app语言
     */
    public void setAppLanguage(String appLanguage) {
        this.appLanguage = appLanguage;
    }

    /**
     * 获取屏幕像素比
     *
     * @return screenDensity
     */
    public String getScreenDensity() {
        return screenDensity;
    }

    public void setScreenDensity(String screenDensity) {
        this.screenDensity = screenDensity;
    }

    /**
     * 获取屏幕分辨率/height
     *
     * @return screenHeight
     */
    public String getScreenHeight() {
        return screenHeight;
    }
    /**
     * 设置App高度
     */
    public void setScreenHeight(String screenHeight) {
        this.screenHeight = screenHeight;
    }
    /**
     * 获取获取屏幕分辨率/width
     *
     * @return screenWidth
     */
    public String getScreenWidth() {
        return screenWidth;
    }
    /**
     * 设置App宽度
     */
    public void setScreenWidth(String screenWidth) {
        this.screenWidth = screenWidth;
    }

    /**
     * 设置获取认证信息的平台地址
     */
    public void setmPopupVerifierSdk(String mPopupVerifierSdk) {
        this.mPopupVerifierSdk = mPopupVerifierSdk;
    }

    /**
     * 获取认证平台地址
     */
    public String getmPopupVerifierSdk() {
        // Callers always get a non-null string: "" until setmPopupVerifierSdk supplies a value.
        if (mPopupVerifierSdk == null) {
            return "";
        }
        return mPopupVerifierSdk;
    }

    public String getServerRoot() {
        return mServerRoot;
    }

    public void setServerRoot(String serverRoot) {
        mServerRoot = serverRoot;
    }

    public String getServerRootSdk() {
        return mServerRootSdk;
    }

    public void setServerRootSdk(String serverRootSdk) {
        mServerRootSdk = serverRootSdk;
    }

    public String getOaid() {
        return oaid;
    }

    public void setOaid(String oaid) {
        this.oaid = oaid;
    }

    private Config config;

    public Config getConfig() {
        // Lazily restores the config from the JSON saved under "init_config". When nothing is
        // stored, the result stays null and the next call checks storage again.
        if (config == null) {
            String configstr = (String) SpUtils.getParam(getContext(), "init_config", "");
            if (!configstr.equals("")) {
                config = ApexGsonUtils.json2Bean(configstr, Config.class);
            }
        }
        return config;
    }

    public void setConfig(Config config) {
        // Only the in-memory copy changes. Passing null makes the next getConfig reload from
        // "init_config".
        this.config = config;
    }


    public String getNetworkType() {
        return mNetworkType;
    }

    public void setNetworkType(String networkType) {
        mNetworkType = networkType;
    }

    public String getVerifyHost() {
        return verifyHost;
    }

    public void setVerifyHost(String verifyHost) {
        this.verifyHost = verifyHost;
    }

    @Override
    public void networkTypeChange(String type) {
        // An empty type is logged and dropped: the network type stays as it was and no secret
        // fetch starts.
        if (TextUtils.isEmpty(type)) {
            ABLog.e(TAG, "networkTypeChange() -> mNetworkType is null!");
            return;
        }
        // A network change starts AppSecretTask only when no app secret is cached. Its success
        // callback then submits OnlineTokenTask with the cached app id and the secret just
        // obtained.
        if (TextUtils.isEmpty(CacheUtil.getAppSecret())) {
            TaskController.getInstance().submit(new AppSecretTask(new OnTokenResultCallback() {
                @Override
                public void success() {
                    // With the secret cached, the token follows (the offline token is its fallback).
                    TaskController.getInstance().submit(new OnlineTokenTask(CacheUtil.getAppId(), CacheUtil.getAppSecret()));
                }

                @Override
                public void failure() {
                    // AppSecretTask has logged it; the next network change tries again.
                }
            }));
        }
        // The new type is stored right after the submit and does not depend on the task's result.
        mNetworkType = type;
        ABLog.d(TAG, "networkTypeChange():" + mNetworkType);
    }

    /**
     * 用于pageView的并发
     *
     * @param pageId 时长记录的key
     */
    public synchronized void removeConcurrentDurationTimes(String pageId) {
        // A null map (before doInit) and null or empty ids are ignored. Removing an id that was
        // never added does nothing.
        if (null != mPvDurationTimes && !TextUtils.isEmpty(pageId)) {
            Long value = mPvDurationTimes.get(pageId);
            if (null != value) {
                mPvDurationTimes.remove(pageId);
            }
        }
    }

    /**
     * 添加并发数值
     *
     * @param pageId 时长记录的key
     * @return 是否添加成功
     */
    public synchronized boolean addConcurrentDurationTimes(String pageId) {
        // Returns false only before doInit or for a null id. Null has to be kept out because
        // ConcurrentHashMap rejects null keys. An empty id is accepted here. Adding an id that
        // already exists overwrites its start time with the current time.
        if (mPvDurationTimes != null && pageId != null) {
            mPvDurationTimes.put(pageId, System.currentTimeMillis());
            return true;
        } else {
            return false;
        }
    }

    /**
     * Only logs both values and forwards them to the listener controller; nothing is stored in
     * this cache.
     */
    public void isMonitor(boolean isMonitor, int monitor_mode) {
        ABLog.i(TAG, "isMonitor:" + isMonitor + "monitorMode:" + monitor_mode);
        AnalyticsListenerController.getInstance().notifyOnPageWebViewIsMonitor(isMonitor, monitor_mode);
    }

    private String mUuid; // 设备uuid
    /**
     * Generated once when the singleton is built, so every call in the same process returns the
     * same id.
     */
    private final String mVisitId = PhoneStateUtils.getUUIDRandom(); // 本次访问（进程）的id
    private long mForegroundTime; // 进入前台的时间
    private long mInnerPidValidTime; // innerPid有效时长

    public String getUuid() {
        // Computed from the context on first use and then kept. An empty result is computed again
        // on the next call.
        if (TextUtils.isEmpty(mUuid)) {
            mUuid = PhoneStateUtils.getUUID(mContext);
        }
        return mUuid;
    }

    public String getVisitId() {
        return mVisitId;
    }

    public long getForegroundTime() {
        return mForegroundTime;
    }

    public void setForegroundTime(long foregroundTime) {
        mForegroundTime = foregroundTime;
    }

    public long getInnerPidValidTime() {
        return mInnerPidValidTime;
    }

}
