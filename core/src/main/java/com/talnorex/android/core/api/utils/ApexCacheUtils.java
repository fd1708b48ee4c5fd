/*
 * Static read-only facade over the SDK's shared state: most getters forward to the ApexCoreCache
 * singleton, two (reference and page-view durations) read ApexBaseCache, and live device facts
 * come from PhoneStateUtils using the Context that ApexCoreCache holds. The public boolean
 * switches gate the identifier-style values; a switch is read on every call, so flipping it
 * affects the next call rather than any earlier result. When a switch is off, the getter returns
 * an empty string without calling PhoneStateUtils or the cache. Carrier, device type, user agent,
 * screen size, OS version and network type have no switch.
 */
package com.talnorex.android.core.api.utils;

import android.app.Activity;
import android.content.Context;

import com.talnorex.android.basesdk.global.ApexBaseCache;
import com.talnorex.android.basesdk.global.ApexCoreCache;
import com.talnorex.android.basesdk.utils.PhoneStateUtils;
import com.talnorex.android.core.api.mode.Config;

import java.util.concurrent.ConcurrentHashMap;

public class ApexCacheUtils {

    /**
     * Each flag defaults to true and gates exactly one getter: androidId, deviceId, UUID, model,
     * brand, IMEI, MAC and IP. Setting one to false makes its getter return "" instead of a value.
     */
    public static boolean androidIdEnable = true;
    public static boolean deviceIdEnable = true;
    public static boolean deviceUuidEnable = true;
    public static boolean modelEnable = true;
    public static boolean brandEnable = true;
    public static boolean imeiEnable = true;
    public static boolean macEnable = true;
    public static boolean ipEnable = true;

    /**
     * cache package id.
     */
    public static String getAppPackageId() {
        return ApexCoreCache.getInstance().getPackageName();
    }

    /**
     * cache app oaid.
     */
    public static String getOaid() {
        return ApexCoreCache.getInstance().getOaid();
    }

    /**
     * cache market name.
     */
    public static String getMarketName() {
        return ApexCoreCache.getInstance().getMarketName();
    }

    /**
     * cache app version name.
     */
    public static String getAppVersionName() {
        return ApexCoreCache.getInstance().getAppVersionName();
    }

    /**
     * cache carrier.
     */
    public static String getCarrier() {
        // Not gated by any flag; this is evaluated through PhoneStateUtils on each call rather
        // than read from a stored field.
        return PhoneStateUtils.getCarrier(ApexCoreCache.getInstance().getContext());
    }

    /**
     * cache device id.
     */
    public static String getDeviceId() {
        // With deviceIdEnable false, this returns "" and never reaches PhoneStateUtils. With it
        // true, the value comes from PhoneStateUtils using the core cache's Context.
        return deviceIdEnable ? PhoneStateUtils.getDeviceId(ApexCoreCache.getInstance().getContext()) : "";
    }

    /**
     * cache device model.
     */
    public static String getDeviceModel() {
        // Unlike the Context-based lookups, model and brand come from PhoneStateUtils methods that
        // take no Context.
        return modelEnable ? PhoneStateUtils.getModel() : "";
    }

    /**
     * cache device brand.
     */
    public static String getDeviceBrand() {
        return brandEnable ? PhoneStateUtils.getBrand() : "";
    }

    /**
     * cache device type.
     */
    public static String getDeviceType() {
        return PhoneStateUtils.getDeviceType(ApexCoreCache.getInstance().getContext());
    }

    /**
     *  cache appId.
     */
    public static String getAppId() {
        return ApexCoreCache.getInstance().getAppId();
    }

    /**
     * cache secret.
     */
    public static String getAppSecret() {
        return ApexCoreCache.getInstance().getAppSecret();
    }

    /**
     *  cache device uuid.
     */
    public static String getDeviceUUID() {
        // Same gating pattern as getDeviceId: returns "" when deviceUuidEnable is false.
        return deviceUuidEnable ? PhoneStateUtils.getUUID(ApexCoreCache.getInstance().getContext()) : "";
    }

    /**
     *  cache device androidId.
     */
    public static String getAndroidId() {
        // Unlike the IMEI and MAC getters, androidId is read from ApexCoreCache rather than
        // computed by PhoneStateUtils; it is still gated, so a false flag yields "".
        return androidIdEnable ? ApexCoreCache.getInstance().getAndroidId() : "";
    }

    /**
     *   cache device imei.
     */
    public static String getIMEI() {
        return imeiEnable ? PhoneStateUtils.getIMEI(ApexCoreCache.getInstance().getContext()) : "";
    }

    /**
     *  cache device mac.
     */
    public static String getMAC() {
        return macEnable ? PhoneStateUtils.getMACAddress(ApexCoreCache.getInstance().getContext()) : "";
    }


    /**
     *  cache device userAgent.
     */
    public static String getUserAgent() {
        return PhoneStateUtils.getUserAgent(ApexCoreCache.getInstance().getContext());
    }

    /**
     * cache device screenHeight.
     */
    public static int getScreenHeight() {
        // Returns the height PhoneStateUtils computes from the cached Context on each call; it is
        // not a stored value.
        return PhoneStateUtils.getScreenHeightWithNavigation(ApexCoreCache.getInstance().getContext());
    }

    /**
     * cached min level.
     */
    public static int getsMinLevel() {
        // Reads the minimum level stored in ApexCoreCache.
        return ApexCoreCache.getInstance().getMinLevel();
    }

    /**
     * cache device screenWidth.
     */
    public static int getScreenWidth() {
        return PhoneStateUtils.getScreenWidthWithNavigation(ApexCoreCache.getInstance().getContext());
    }

    /**
     * cache os system.
     */
    public static String getOSSystem() {
        // Constant string returned without consulting any cache.
        return "Android";
    }

    /**
     * cache os version.
     */
    public static String getOSVersion() {
        return PhoneStateUtils.getOSVersion();
    }

    /**
     * cache network type.
     */
    public static String getNetworkType() {
        return ApexCoreCache.getInstance().getNetworkType();
    }

    /**
     * cache device ip.
     */
    public static String getIp() {
        // The IP comes from ApexCoreCache and is gated by ipEnable; a false flag yields "".
        return ipEnable ? ApexCoreCache.getInstance().getIp() : "";
    }

    /**
     * cache ref.
     */
    public static String getReference() {
        // Reads from ApexBaseCache, not ApexCoreCache, unlike most getters here.
        return ApexBaseCache.getInstance().getReference();
    }

    /**
     * cache whether have net work.
     */
    public static boolean isNetWorking() {
        return PhoneStateUtils.isNetWorking(ApexCoreCache.getInstance().getContext());
    }

    /**
     * cached config.
     */
    public static Config getConfig() {
        return ApexCoreCache.getInstance().getConfig();
    }

    public static String getScreenDensity() {
        return ApexCoreCache.getInstance().getScreenDensity();
    }

    public static Context getContext(){
        return ApexCoreCache.getInstance().getContext();
    }

    /**
     * Returns the map instance held by ApexBaseCache. Callers that change it act on whatever
     * object that cache returns, not on a local snapshot.
     */
    public static ConcurrentHashMap<String, Long> getPvDurationTimes(){
        return ApexBaseCache.getInstance().getPvDurationTimes();
    }

    public static Activity getCurrentActivity(){
        return ApexCoreCache.getInstance().getCurrentActivity();
    }

}
