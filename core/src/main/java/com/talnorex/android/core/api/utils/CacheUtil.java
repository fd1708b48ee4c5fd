/*
 * A static facade for device and app details. Each value is fetched on demand from the
 * ApexBaseCache singleton or from PhoneStateUtils, using the context held in that cache. Eight
 * public static switches gate identifying values. When a switch is false, its getter returns an
 * empty string and skips the underlying lookup entirely. The switches and the log level are plain
 * static fields, so any change applies process-wide to every later call.
 */
package com.talnorex.android.core.api.utils;

import com.talnorex.android.basesdk.global.ApexBaseCache;
import com.talnorex.android.basesdk.utils.ABLog;
import com.talnorex.android.basesdk.utils.PhoneStateUtils;
import com.talnorex.android.core.api.mode.Config;

public class CacheUtil {
    /**
     * All switches start true. Each one pairs with one getter: Android ID, device ID, UUID, model,
     * brand, IMEI, MAC address and IP.
     */
    public static boolean androidIdEnable = true;
    public static boolean deviceIdEnable = true;
    public static boolean deviceUuidEnable = true;
    public static boolean modelEnable = true;
    public static boolean brandEnable = true;
    public static boolean imeiEnable = true;
    public static boolean macEnable = true;
    public static boolean ipEnable = true;

    public static String getAppPackageId(){
        // Each call reaches ApexBaseCache.getInstance().getContext(), so the cache must hold a
        // context before context-based getters are used.
        return PhoneStateUtils.getPackageName(ApexBaseCache.getInstance().getContext());
    }
    public static String getOaid() {
        return ApexBaseCache.getInstance().getOaid();
    }
    public static String getMarketName() {
        return ApexBaseCache.getInstance().getMarketName();

    }
    public static String getAppVersion() {
        return PhoneStateUtils.getVersionName(ApexBaseCache.getInstance().getContext());
    }

    public static String getCarrier() {
        return PhoneStateUtils.getCarrier(ApexBaseCache.getInstance().getContext());
    }

    public static String getDeviceId() {
        // The ternary short-circuits, so with deviceIdEnable false no context or PhoneStateUtils
        // call is made, and callers receive "" rather than null.
        return deviceIdEnable ?
                PhoneStateUtils.getDeviceId(ApexBaseCache.getInstance().getContext()) : "";
    }

    public static String getDeviceModel() {
        return modelEnable ? PhoneStateUtils.getModel() : "";
    }

    public static String getDeviceBrand() {
        return brandEnable ? PhoneStateUtils.getBrand() : "";
    }
    public static String getDeviceType() {
        return PhoneStateUtils.getDeviceType(ApexBaseCache.getInstance().getContext());
    }


    public static String getAppId() {
        return ApexBaseCache.getInstance().getAppId();
    }

    public static String getAppSecret() {
        return ApexBaseCache.getInstance().getAppSecret();
    }
    public static String getDeviceUUID(){
        return deviceUuidEnable ?
                PhoneStateUtils.getUUID(ApexBaseCache.getInstance().getContext()) : "";
    }
    public static String getAndroidId() {
        return androidIdEnable ?
                PhoneStateUtils.getAndroidId(ApexBaseCache.getInstance().getContext()) : "";
    }
    public static String getIMEI() {
        return imeiEnable ?
                PhoneStateUtils.getIMEI(ApexBaseCache.getInstance().getContext()) : "";
    }

    public static String getMAC() {
        return macEnable ?
                PhoneStateUtils.getMACAddress(ApexBaseCache.getInstance().getContext()) : "";
    }
    public static  String getUserAgent(){
        return PhoneStateUtils.getUserAgent(ApexBaseCache.getInstance().getContext());
    }
    public static int getScreenHeight() {
        return PhoneStateUtils.getScreenHeightWithNavigation(ApexBaseCache.getInstance().getContext());
    }
    /**
     * Only stored and returned here; it defaults to ABLog.WARN until setLevel changes it.
     */
    private static int sMinLevel = ABLog.WARN;
    public static void setLevel(int minLevel) {
        sMinLevel = minLevel;
    }
    public static int getsMinLevel() {
        return sMinLevel;
    }
    public  static  int getScreenWidth(){
        return PhoneStateUtils.getScreenWidthWithNavigation(ApexBaseCache.getInstance().getContext());
    }
    /**
     * A constant rather than a runtime query; the version comes separately from getOSVersion.
     */
    public static String getOSSystem() {
        return "Android";
    }
    public  static String getOSVersion(){
        return PhoneStateUtils.getOSVersion();
    }
    public  static String getNetworkType(){
        return ApexBaseCache.getInstance().getNetworkType();
    }
    public static String getIp() {
        // Unlike the other gated values, the IP is read from ApexBaseCache and not from
        // PhoneStateUtils.
        return ipEnable ?
                ApexBaseCache.getInstance().getIp() : "";
    }
    public static String getReference(){
        return ApexBaseCache.getInstance().getReference();
    }

    public static boolean isNetWorking(){
        return PhoneStateUtils.isNetWorking(ApexBaseCache.getInstance().getContext());
    }

    public static String getServerRootSdk(){
        return ApexBaseCache.getInstance().getServerRootSdk();
    }
    public static String getServerRoot(){
        return ApexBaseCache.getInstance().getServerRoot();
    }
    /**
     * Returns whatever Config the cache holds; nothing here creates or refreshes it.
     */
    public static Config getConfig(){
        return ApexBaseCache.getInstance().getConfig();
    }

    public static String getScreenDensity(){
        return ApexBaseCache.getInstance().getScreenDensity();
    }
}
