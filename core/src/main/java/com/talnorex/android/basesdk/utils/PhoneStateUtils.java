/*
 * Reads device, app, display, network, telephony and carrier facts from Android system services
 * and build constants, each through a static helper that takes a Context where it needs one. Most
 * helpers log a failure through ABLog.e and hand back a fallback value ("", "unknown", 0, -1, null
 * or a fixed default) instead of throwing, often by returning from a finally block. Carrier lookup
 * chains getCellularOperatorType, hasSim, isMobileDataEnabled and getSubscriptionOperatorType.
 * UUID lookup pairs a file under APEX_DIR with genUUID, which hashes the Android id, build strings
 * and screen metrics. Several telephony helpers branch on API level and on whether
 * READ_PHONE_STATE is granted.
 */
package com.talnorex.android.basesdk.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;
import android.webkit.WebSettings;

import com.talnorex.android.basesdk.global.Constant;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

public class PhoneStateUtils
{
    /**
     * Log tag for every ABLog.e call in this class, set to the class's simple name.
     */
    private static final String TAG = PhoneStateUtils.class.getSimpleName();
    /**
     * Built once, when the class is first initialized, from the external storage root at that
     * moment. getUUID keeps its uuid.apex file in this dot-prefixed directory.
     */
    private static final String APEX_DIR = Environment.getExternalStorageDirectory() + Constant.FILE_SEPARATOR + ".Apex";

    /**
     * 获取AndroidId
     *
     * @param context
     * @return
     */
    public static String getAndroidId(Context context)
    {
        // A null context gives the fixed "defaultAndroidId" instead of an exception, and so does
        // an empty setting below. Every device without an id therefore reports the same string,
        // and genUUID hashes that string.
        if (null == context) {
            ABLog.e(TAG, "getAndroidId() -> context is null!");
            return "defaultAndroidId";
        }

        String androidId = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);

        // TextUtils.isEmpty covers both null and "", so either result maps to the shared default.
        if (TextUtils.isEmpty(androidId)) {
            return "defaultAndroidId";
        }

        return androidId;
    }

    /**
     * 获取app名称
     *
     * @param context
     * @return
     */
    public static String getAppName(Context context)
    {
        // Unlike getAndroidId, failures here yield "" rather than a named default.
        if (null == context) {
            ABLog.e(TAG, "getAppName() -> context is null!");
            return "";
        }

        PackageManager packageManager = context.getPackageManager();
        try {
            // The label comes from the app's own ApplicationInfo. loadLabel resolves a string
            // resource or falls back to other package data, so the result may be localized to the
            // current configuration.
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 0);
            return applicationInfo.loadLabel(packageManager).toString();
        } catch (PackageManager.NameNotFoundException e) {
            // NameNotFoundException is the only checked failure. The method then falls through to
            // the empty string below.
            ABLog.e(TAG, "getAppName() -> exception:" + e.getMessage());
        }

        return "";
    }

    /**
     * 获取包名
     *
     * @param context
     * @return
     */
    public static String getPackageName(Context context)
    {
        if (null == context) {
            ABLog.e(TAG, "getPackageName() -> context is null!");
            return "";
        }
        // Preset so that the return in finally has a value even if getPackageName throws. The
        // catch only logs.
        String packageName = "";
        try {
            packageName = context.getPackageName();
        } catch (Exception e) {
            ABLog.e(TAG, "getPackageName() error=" + e.getMessage());
        } finally {
            // Returning from finally discards any exception still in flight, so callers always get
            // a String.
            return packageName;
        }
    }

    /**
     * 获取app的版本名称
     *
     * @param context
     * @return
     */
    public static String getVersionName(Context context)
    {
        if (null == context) {
            ABLog.e(TAG, "getVersionName() -> context is null!");
            return "";
        }

        PackageManager packageManager = context.getPackageManager();
        try {
            // Flags 0 requests no extra package details. versionName is read directly and can be
            // null if the manifest declares none, in which case null is returned rather than "".
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            ABLog.e(TAG, "getVersionName() -> exception:" + e.getMessage());
        }

        return "";
    }

    /**
     * Never returns null. When the context, window manager or display is missing, the caller gets
     * a freshly constructed DisplayMetrics whose size fields are still zero.
     */
    public static DisplayMetrics getDisplayMetrics(Context context)
    {
        DisplayMetrics metrics = new DisplayMetrics();
        if (null == context) {
            ABLog.e(TAG, "getDisplayMetrics() -> context is null!");
            return metrics;
        }
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (null == wm) {
            ABLog.e(TAG, "getDisplayMetrics() -> windowManager is null!");
            return metrics;
        }
        Display display = wm.getDefaultDisplay();
        if (null == display) {
            ABLog.e(TAG, "getDisplayMetrics() -> display is null!");
            return metrics;
        }
        // From API 17, getRealMetrics reports the full panel including system bars. Older releases
        // only offer getMetrics, which reports the app-usable area, so the two branches can differ
        // on the same screen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            display.getRealMetrics(metrics);
        } else {
            display.getMetrics(metrics);
        }

        return metrics;
    }

    /**
     * 获取当前手机的标识符，device_id,IMEI,MEID等
     *
     * @param context
     * @return
     */
    public static List<String> getDeviceIds(Context context)
    {
        // Returns null, not an empty list, when the context or telephony service is missing,
        // permission is denied, or a call throws. An empty list means no id was reported.
        if (null == context) {
            ABLog.e(TAG, "getImei() -> context is null!");
            return null;
        }

        // Three API ranges follow, each returning on its own. The final return null is reached
        // only if none of them matches, which the three conditions together never allow.
        TelephonyManager telephonyManager = (TelephonyManager) context.
                getSystemService(Context.TELEPHONY_SERVICE);

        if (null == telephonyManager) {
            ABLog.e(TAG, "getImei() -> telephonyManager is null!");
            return null;
        }

        ArrayList<String> identifications = new ArrayList<>();

        /*lower android 6.0*/
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            try {
                // Below Android 6.0 no runtime permission check is made. The manifest grant alone
                // decides, and a SecurityException or any other failure lands in the catch and
                // yields null.
                String deviceId = telephonyManager.getDeviceId();
                if (!TextUtils.isEmpty(deviceId)) {
                    // Older releases expose a single id, so the list holds at most one entry,
                    // tagged "IMEI:".
                    identifications.add("IMEI:" + deviceId);
                }

                return identifications;
            } catch (Exception e) {
                ABLog.e(TAG, "getImei() -> osVersion < 6.0 exception:" + e.getMessage());
                return null;
            }
        }

        /*[6.0,8.0) android*/
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build
                .VERSION_CODES.O) {
            // On 6.0 up to but not including 8.0, a denied READ_PHONE_STATE returns null before
            // any telephony call is tried.
            int phoneReadPermissionAllowed = context.checkSelfPermission(Manifest.permission
                    .READ_PHONE_STATE);

            // Denial gives null rather than an empty list, which lets callers tell "not allowed"
            // apart from "no id reported".
            if (phoneReadPermissionAllowed != PackageManager.PERMISSION_GRANTED) {
                return null;
            }
            try {
                String deviceId = telephonyManager.getDeviceId();
                if (!TextUtils.isEmpty(deviceId)) {
                    identifications.add("IMEI:" + deviceId);
                }

                return identifications;
            } catch (Exception e) {
                ABLog.e(TAG, "getImei() -> osVersion [6.0 , 8.0) exception:" + e.getMessage());
                return null;
            }
        }

        /*upper android 8.0*/
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int phoneReadPermissionAllowed = context.checkSelfPermission(Manifest.permission
                    .READ_PHONE_STATE);

            if (phoneReadPermissionAllowed != PackageManager.PERMISSION_GRANTED) {
                return null;
            }

            try {
                // getPhoneCount gives the number of slots. Each slot can add up to two entries.
                // For example, a dual-SIM device reporting an IMEI in both slots and no MEID
                // yields ["GSM:<imei0>", "GSM:<imei1>"].
                int simNum = telephonyManager.getPhoneCount();
                for (int i = 0; i < simNum; i++) {
                    String imei = telephonyManager.getImei(i);
                    String meid = telephonyManager.getMeid(i);
                    // Empty or null ids are skipped, so the list only carries real values, each
                    // tagged "GSM:" for IMEI or "CDMA:" for MEID.
                    if (!TextUtils.isEmpty(imei)) {
                        identifications.add("GSM:" + imei);
                    }

                    if (!TextUtils.isEmpty(meid)) {
                        identifications.add("CDMA:" + meid);
                    }
                }

                return identifications;
            } catch (Exception e) {
                ABLog.e(TAG, "getImei() -> osVersion [6.0 , 8.0) exception:" + e.getMessage());
                return null;
            }
        }

        return null;
    }

    /**
     * 获取手机唯一标识(imei or meid)
     *
     * @param context
     * @return
     */
    public static String getDeviceId(Context context)
    {
        if (null == context) {
            ABLog.e(TAG, "getDeviceId() -> context is null!");
            return "";
        }

        // Holds "" until a branch sets it. A failed or denied branch leaves it empty, and finally
        // returns it.
        String deviceId = "";
        TelephonyManager tm = (TelephonyManager) context.
                getSystemService(Context.TELEPHONY_SERVICE);
        if (null == tm) {
            ABLog.e(TAG, "getDeviceId() -> telephonyManager is null!");
            return "";
        }

        try {
            /*lower android 6.0*/
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                // Below 6.0 the value is read without a permission check. A null result is passed
                // back as null, not "".
                deviceId = tm.getDeviceId();
            }

            /*[6.0,8.0) androids*/
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build
                    .VERSION_CODES.O) {
                int phoneReadPermissionAllowed = context.checkSelfPermission(Manifest.permission
                        .READ_PHONE_STATE);

                if (phoneReadPermissionAllowed == PackageManager.PERMISSION_GRANTED) {
                    deviceId = tm.getDeviceId();
                }
            }

            /*upper android 8.0*/
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                int phoneReadPermissionAllowed = context.checkSelfPermission(Manifest.permission
                        .READ_PHONE_STATE);

                if (phoneReadPermissionAllowed == PackageManager.PERMISSION_GRANTED) {
                    // From 8.0 the no-argument getImei reads the default slot. When that is empty
                    // the MEID is tried, and if both are empty the result is normalized to "".
                    deviceId = tm.getImei();
                    if (TextUtils.isEmpty(deviceId)) {
                        deviceId = tm.getMeid();
                        if (TextUtils.isEmpty(deviceId)) {
                            deviceId = "";
                        }
                    }
                }
            }
        } catch (Exception e) {
            ABLog.e(TAG, "getDeviceId() -> error=" + e.getMessage());
        } finally {
            // The return in finally swallows any exception from the telephony calls, so the caller
            // sees whatever deviceId held at that moment.
            return deviceId;
        }
    }

    /**
     * 获取语言
     *
     * @return
     */
    public static String getLanguage()
    {
        // Locale.toString joins language and country with an underscore, for example "en_US", or
        // gives just "en" when the locale has no country.
        return Locale.getDefault().toString();
    }

    /**
     * 获取网络类型
     *
     * @param context
     * @return
     */
    public static String getNetworkType(Context context)
    {
        // Every failure path, including a missing service, no active network, a disconnected
        // network or an exception, maps to the same "unknown".
        if (null == context) {
            ABLog.e(TAG, "getNetworkType() -> context is null!");
            return "unknown";
        }

        /*获取TelephonyManager*/
        TelephonyManager telephonyManager = (TelephonyManager) context.
                getSystemService(Context.TELEPHONY_SERVICE);

        if (null == telephonyManager) {
            ABLog.e(TAG, "getNetworkType() -> telephonyManager is null!");
            return "unknown";
        }

        /*获取ConnectionManager*/
        ConnectivityManager connectivityManager = (ConnectivityManager) context.
                getSystemService(Context.CONNECTIVITY_SERVICE);

        if (null == connectivityManager) {
            ABLog.e(TAG, "getNetworkType() -> connectivityManager is null!");
            return "unknown";
        }

        try {
            /*获取activeNetWorkInfo*/
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();

            if (null == activeNetworkInfo) {
                ABLog.e(TAG, "getNetworkType() -> activeNetworkInfo is null!");
                return "unknown";
            }

            // An active but not yet connected network is treated as absent.
            if (!activeNetworkInfo.isConnected()) {
                ABLog.e(TAG, "getNetworkType() -> activeNetworkInfo is not connected!");
                return "unknown";
            }

            String typeName = activeNetworkInfo.getTypeName();
            if (TextUtils.isEmpty(typeName)) {
                ABLog.e(TAG, "getNetworkType() -> typeName is null!");
                return "unknown";
            }

            // Matches the legacy type names exactly. Anything other than "WIFI" or "MOBILE", such
            // as an ethernet or VPN name, becomes "unknown".
            switch (typeName) {
                case "WIFI":
                    return "wifi";

                case "MOBILE":
                    // Only mobile connections ask telephony for the radio technology. For example,
                    // an LTE link returns "4G" and a UMTS link returns "3G".
                    int networkType = telephonyManager.getNetworkType();
                    switch (networkType) {
                        case TelephonyManager.NETWORK_TYPE_CDMA:
                        case TelephonyManager.NETWORK_TYPE_EDGE:
                        case TelephonyManager.NETWORK_TYPE_GPRS:
                        case TelephonyManager.NETWORK_TYPE_1xRTT:
                        case TelephonyManager.NETWORK_TYPE_IDEN:
                        case TelephonyManager.NETWORK_TYPE_GSM:
                            return "2G";
                        case TelephonyManager.NETWORK_TYPE_HSDPA:
                        case TelephonyManager.NETWORK_TYPE_HSPA:
                        case TelephonyManager.NETWORK_TYPE_HSUPA:
                        case TelephonyManager.NETWORK_TYPE_EVDO_B:
                        case TelephonyManager.NETWORK_TYPE_UMTS:
                        case TelephonyManager.NETWORK_TYPE_HSPAP:
                        case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                        case TelephonyManager.NETWORK_TYPE_EHRPD:
                        case TelephonyManager.NETWORK_TYPE_EVDO_A:
                        case TelephonyManager.NETWORK_TYPE_EVDO_0:
                            return "3G";
                        case TelephonyManager.NETWORK_TYPE_LTE:
                        case TelephonyManager.NETWORK_TYPE_IWLAN:
                            // IWLAN is grouped with LTE here. Any radio type not listed, including
                            // newer ones such as NR, falls to the default and returns "unknown".
                            return "4G";
                        default:
                            return "unknown";
                    }

                default:
                    return "unknown";
            }
        } catch (Exception e) {
            ABLog.e(TAG, "getNetworkType() -> exception:" + e.getMessage());
            return "unknown";
        }
    }

    /**
     * 是否连网
     *
     * @param context
     * @return
     */
    public static boolean isNetWorking(Context context)
    {
        // The context is not null-checked, so the service lookup runs directly on it. Only the
        // getActiveNetworkInfo call is guarded.
        ConnectivityManager connectivityManager = (ConnectivityManager) context.
                getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetworkInfo = null;

        try {
            activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        } catch (Exception e) {
            // Any exception is treated as a missing permission in the log. activeNetworkInfo then
            // stays null, and the method reports false.
            ABLog.e(TAG, "isNetWorking() -> please add permission ACCESS_NETWORK_STATE");
        }

        if (null == activeNetworkInfo) {
            return false;
        }

        // True only when an active network exists and reports itself connected.
        if (!activeNetworkInfo.isConnected()) {
            return false;
        }

        return true;
    }

    /**
     * 获取OS
     *
     * @return
     */
    public static String getOS()
    {
        String os = "";
        try {
            // BASE_OS is read, trimmed and mapped to "" when empty. The same pattern is used by
            // getManufacturer, getModel, getBrand and getOSVersion.
            os = TextUtils.isEmpty(Build.VERSION.BASE_OS) ? "" : Build.VERSION.BASE_OS.trim();
        } catch (Exception e) {
            ABLog.e(TAG, "getOS() -> error=" + e.getMessage());
        } finally {
            return os;
        }
    }

    /**
     * 获取设备类型 phone or pad
     *
     * @param context
     * @return
     */
    public static String getDeviceType(Context context)
    {

        String deviceType = "";

        try {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            DisplayMetrics dm = new DisplayMetrics();
            // getMetrics reports the app-usable area rather than the real panel, so the diagonal
            // below can be slightly smaller than the physical screen.
            display.getMetrics(dm);

            // Pixels divided by dots per inch gives inches per side, because dividing an int by a
            // float is floating-point division. For example, 1080 by 1920 px at 420 dpi gives 2.57
            // and 4.57 inches.
            double x = Math.pow(dm.widthPixels / dm.xdpi, 2);
            double y = Math.pow(dm.heightPixels / dm.ydpi, 2);
            // Pythagoras turns the two sides into a diagonal. The example above gives sqrt(6.61 +
            // 20.90), about 5.25 inches, which reports "phone".
            double screenInches = Math.sqrt(x + y);
            // Seven inches is the dividing line, and a diagonal of exactly 7.0 counts as "pad".
            // Any exception leaves deviceType at "".
            if (screenInches >= 7.0) {
                deviceType = "pad";
            } else {
                deviceType = "phone";
            }

        } catch (Exception e) {
            ABLog.e(TAG, "getDeviceType()" + e.getMessage());
        } finally {
            return deviceType;
        }
    }

    /**
     * 获取设备厂商
     *
     * @return
     */
    public static String getManufacturer()
    {
        String brand = "";
        try {
            brand = TextUtils.isEmpty(Build.MANUFACTURER) ? "" : Build.MANUFACTURER.trim();
        } catch (Exception e) {
            ABLog.e(TAG, "getManufacturer() -> error=" + e.getMessage());
        } finally {
            return brand;
        }
    }

    /**
     * 获取手机型号
     *
     * @return
     */
    public static String getModel()
    {
        String model = "";
        try {
            model = TextUtils.isEmpty(Build.MODEL) ? "" : Build.MODEL.trim();
        } catch (Exception e) {
            ABLog.e(TAG, "getModel() -> error=" + e.getMessage());
        } finally {
            return model;
        }
    }

    /**
     * 获取Brand
     *
     * @return
     */
    public static String getBrand()
    {
        String brand = "";
        try {
            brand = TextUtils.isEmpty(Build.BRAND) ? "" : Build.BRAND.trim();
        } catch (Exception e) {
            ABLog.e(TAG, "getBrand() -> error=" + e.getMessage());
        } finally {
            return brand;
        }
    }

    /**
     * 获取OS版本号
     *
     * @return
     */
    public static String getOSVersion()
    {
        String osVersion = "";
        try {
            osVersion = TextUtils.isEmpty(Build.VERSION.RELEASE) ? "" : Build.VERSION.RELEASE.trim();
        } catch (Exception e) {
            ABLog.e(TAG, "getOSVersion() -> error=" + e.getMessage());
        } finally {
            return osVersion;
        }
    }

    /**
     * 获取MAC地址
     *
     * @param context
     * @return
     */
    public static String getMACAddress(Context context)
    {
        String macAddress = "";

        try {
            WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

            // getConnectionInfo is called twice, and getMacAddress is read twice. A null result
            // maps to "", while any other value is returned as given.
            macAddress = TextUtils.isEmpty(wifi.getConnectionInfo().getMacAddress()) ? "" : wifi
                    .getConnectionInfo().getMacAddress();
        } catch (Exception e) {
            ABLog.e(TAG, "getMACAddress() -> error=" + e.getMessage());
        } finally {
            return macAddress;
        }

    }

    /**
     * 获取UserAgent
     *
     * @param context
     * @return
     */
    public static String getUserAgent(Context context)
    {
        String userAgent = "";
        try {
            // From API 17 the WebView default user agent is used. If that call throws, or the API
            // is older, the JVM's http.agent system property is used instead, and it may be null.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                try {
                    userAgent = WebSettings.getDefaultUserAgent(context);
                } catch (Exception e) {
                    userAgent = System.getProperty("http.agent");
                }
            } else {
                userAgent = System.getProperty("http.agent");
            }
        } catch (Exception e) {
            // The outer catch covers failures outside the inner try. Any exception ends with the
            // userAgent reached so far being returned from finally.
            ABLog.e(TAG, "getUserAgent() error=" + e.getMessage());
        } finally {
            return userAgent;
        }

    }

    /**
     * 获取IMEI
     *
     * @param context
     * @return
     */
    public static String getIMEI(Context context)
    {
        String IMEI = "";

        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // From 6.0 the READ_PHONE_STATE grant is checked first. Without it the result is
                // "".
                if (PackageManager.PERMISSION_GRANTED == context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE)) {
                    // getImei is looked up by name through reflection. If the method cannot be
                    // found or the call fails, the exception is logged and IMEI keeps its earlier
                    // value, "".
                    Method method = tm.getClass().getMethod("getImei");  //获取指定的方法
                    IMEI = (String) method.invoke(tm);  // 反射机制调用
                } else {
                    IMEI = "";
                }
            } else {
                // Below 6.0 getDeviceId is called without a permission check and can return null.
                IMEI = tm.getDeviceId();
            }


        } catch (Exception e) {
            ABLog.e(TAG, "" + e.getMessage());
        } finally {
            return IMEI;
        }

    }

    /**
     * 获取设备序列号
     *
     * @param context
     * @return
     */
    public static String getSerial(Context context)
    {
        String serial = "";

        try {
            // On 6.0 and later the serial is read only with READ_PHONE_STATE granted. From 8.0 it
            // comes from Build.getSerial(), which is called twice, and on 6.0 to 7.x from the
            // Build.SERIAL field. Below 6.0 the field is read without any check.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (PackageManager.PERMISSION_GRANTED == context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE)) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        serial = TextUtils.isEmpty(Build.getSerial()) ? "" : Build.getSerial()
                                .trim();
                    } else {
                        serial = TextUtils.isEmpty(Build.SERIAL) ? "" : Build.SERIAL.trim();
                    }
                } else {
                    serial = "";
                }
            } else {
                serial = TextUtils.isEmpty(Build.SERIAL) ? "" : Build.SERIAL.trim();
            }
        } catch (Exception e) {
            ABLog.e(TAG, "getModel() -> error=" + e.getMessage());
        } finally {
            return serial;
        }
    }

    /**
     * 获取屏幕密度
     *
     * @param context
     * @return
     */
    public static float getScreenDensity(Context context)
    {
        // Zero is the failure value, so a caller that divides by density must guard against 0.
        float density = 0.0f;

        try {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics dm = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(dm);
            // density is the scale from dp to px, for example 3.0 when the density is 480 dpi,
            // since the baseline is 160 dpi.
            density = dm.density;
        } catch (Exception e) {
            ABLog.e(TAG, "getScreenWidth() -> error=" + e.getMessage());
        } finally {
            return density;
        }
    }

    /**
     * 获取屏幕宽度
     *
     * @param context
     * @return
     */
    public static int getScreenWidth(Context context)
    {
        // getMetrics gives the app-usable width, which can exclude system bars, and 0 on any
        // failure. The value follows the current rotation.
        int screenWidth = 0;

        try {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics dm = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(dm);
            screenWidth = dm.widthPixels;
        } catch (Exception e) {
            ABLog.e(TAG, "getScreenWidth() -> error=" + e.getMessage());
        } finally {
            return screenWidth;
        }
    }

    /**
     * 获取屏幕高度
     *
     * @param context
     * @return
     */
    public static int getScreenHeight(Context context)
    {
        // Height of the usable area, with the same rules and fallback as getScreenWidth. In
        // portrait this usually excludes the navigation bar.
        int screenHeight = 0;

        try {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics dm = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(dm);
            screenHeight = dm.heightPixels;
        } catch (Exception e) {
            ABLog.e(TAG, "getScreenWidth() -> error=" + e.getMessage());
        } finally {
            return screenHeight;
        }
    }

    /**
     * 获取屏幕真实宽度
     *
     * @param context
     * @return
     */
    public static int getScreenWidthWithNavigation(Context context)
    {
        int screenWidth = 0;

        try {
            WindowManager windowManager = (WindowManager) context.getSystemService(Context
                    .WINDOW_SERVICE);
            Display defaultDisplay = windowManager.getDefaultDisplay();
            // From API 17, getRealSize reports the full panel including system bars. Older
            // releases call the hidden getRawWidth method by reflection.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                Point outPoint = new Point();
                defaultDisplay.getRealSize(outPoint);
                screenWidth = outPoint.x;
            } else {
                // 通过反射获取隐藏方法getRawWidth得到屏幕宽度
                Method getRawWidth = Display.class.getMethod("getRawWidth");
                screenWidth = (Integer) getRawWidth.invoke(defaultDisplay);

            }
        } catch (Exception e) {
            ABLog.e(TAG, "getScreenWidthWithNavigation() -> error=" + e.getMessage());
            // On any failure the usable width from getScreenWidth stands in, so the result can be
            // smaller than the real panel but stays non-negative.
            screenWidth = getScreenWidth(context);
        } finally {
            return screenWidth;
        }
    }

    /**
     * 获取屏幕真实高度
     *
     * @param context
     * @return
     */
    public static int getScreenHeightWithNavigation(Context context)
    {
        int screenHeight = 0;

        try {
            WindowManager windowManager = (WindowManager) context.getSystemService(Context
                    .WINDOW_SERVICE);
            Display defaultDisplay = windowManager.getDefaultDisplay();
            // Mirrors getScreenWidthWithNavigation for the height, using getRealSize.y or the
            // hidden getRawHeight method.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                Point outPoint = new Point();
                defaultDisplay.getRealSize(outPoint);
                screenHeight = outPoint.y;
            } else {
                // 通过反射获取隐藏方法getRawHeight得到屏幕高度
                Method getRawHeight = Display.class.getMethod("getRawHeight");
                screenHeight = (Integer) getRawHeight.invoke(defaultDisplay);

            }
        } catch (Exception e) {
            ABLog.e(TAG, "getScreenHeightWithNavigation() -> error=" + e.getMessage());
            // Falls back to the usable height, which can be shorter than the real panel by the
            // system bars.
            screenHeight = getScreenHeight(context);
        } finally {
            return screenHeight;
        }
    }

    /**
     * 获取底部栏的高度
     *
     * @param context
     * @return
     */
    public static int getNavigationBarHeight(Context context)
    {
        // Returns -1 when the framework dimension cannot be found or an exception occurs. The
        // value is the framework's declared bar height, whether or not a bar is currently shown.
        int navigationBarHeight = -1;

        try {
            Resources resources = context.getResources();
            // getIdentifier returns 0 when no resource matches, so the check below needs a
            // positive id.
            int resourceId = resources.getIdentifier("navigation_bar_height", "dimen",
                    "android");
            if (resourceId > 0) {
                navigationBarHeight = resources.getDimensionPixelSize(resourceId);
            }
        } catch (Exception e) {
            ABLog.e(TAG, "getNavigationBarHeight() -> error=" + e.getMessage());
        } finally {
            return navigationBarHeight;
        }
    }

    /**
     * 获取状态栏的高度
     *
     * @param context
     * @return
     */
    public int getStatusBarHeight(Context context)
    {
        // Unlike getNavigationBarHeight, the failure value here is 0. This method is an instance
        // method, so it needs a PhoneStateUtils object to be called.
        int result = 0;
        try {
            int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen",
                    "android");
            if (resourceId > 0) {
                result = context.getResources().getDimensionPixelSize(resourceId);
            }
        } catch (Exception e) {
            ABLog.e(TAG, "getStatusBarHeight() -> error=" + e.getMessage());
        } finally {
            return result;
        }
    }

    /**
     * 获取运营商信息
     *
     * @param context Context
     * @return 运营商常量
     */
    public static String getCarrier(Context context)
    {
        String carrier = "";

        try {
            // Tries the SIM operator of the data SIM first. A result of -2 means a SIM is ready
            // but mobile data is off or cannot be read, and the registered network operator is
            // used instead.
            int ope = getCellularOperatorType(context);
            if (ope == -2) {
                ope = getSubscriptionOperatorType(context);
            }
            // Types 1 to 4 map to fixed carrier labels. 0 (unknown code) and -1 (no ready SIM)
            // give "". For example, with data off and network operator "46000", the first lookup
            // gives -2, the second gives 1, and the first label is returned.
            switch (ope) {
                case 1:
                    carrier = "中国移动";
                    break;
                case 2:
                    carrier = "中国联通";
                    break;
                case 3:
                    carrier = "中国电信";
                    break;
                case 4:
                    carrier = "中国铁通";
                    break;
                case 0:
                    carrier = "";
                    break;
                case -1:
                    carrier = "";
                    break;
                // Any other value leaves carrier as "". The fallback path never returns -2, so
                // that value never reaches this switch.
                default:
                    break;
            }
        } catch (Exception e) {
            ABLog.e(TAG, "getCarrier() -> error=" + e.getMessage());
        } finally {
            return carrier;
        }
    }

    /**
     * 获取当前注册网络的运营商类型
     *
     * @param context context
     * @return SubscriptionOperatorType
     */
    private static int getSubscriptionOperatorType(Context context)
    {
        // Returns -1 without a ready SIM. Otherwise it returns 1 to 4 for a listed code, or 0 for
        // any other code, including an empty string.
        int operatorType = -1;
        if (!hasSim(context)) {
            return operatorType;
        }
        TelephonyManager
                tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // getNetworkOperator reports the network the device is registered on, which can differ
        // from the SIM's home operator, for example while roaming.
        String operator = tm.getNetworkOperator();
        // The code groups and their type numbers must stay identical to those in
        // getCellularOperatorType, so that both lookups label the same code the same way.
        if ("46001".equals(operator) || "46006".equals(operator) || "46009".equals(operator)) {
            operatorType = 2;
        } else if ("46000".equals(operator) || "46002".equals(operator) || "46004".equals
                (operator) || "46007".equals(operator)) {
            operatorType = 1;
        } else if ("46003".equals(operator) || "46005".equals(operator) || "46011".equals
                (operator)) {
            operatorType = 3;
        } else if ("46020".equals(operator)) {
            operatorType = 4;
        } else {
            operatorType = 0;
        }
        return operatorType;
    }

    /**
     * 获取移动数据 SIM卡信息的运营商类型
     *
     * @param context context
     * @return CellularOperatorType
     */
    private static int getCellularOperatorType(Context context)
    {
        // Order matters: no ready SIM gives -1 before the data check. A ready SIM with data off
        // gives -2, which tells getCarrier to try the network operator.
        int operatorType = -1;
        if (!hasSim(context)) {
            return operatorType;
        }
        if (!isMobileDataEnabled(context)) {
            return -2;
        }
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // getSimOperator reads the operator code stored on the SIM, unlike the registered network
        // used by getSubscriptionOperatorType.
        String operator = tm.getSimOperator();
        if ("46001".equals(operator) || "46006".equals(operator) || "46009".equals(operator)) {
            operatorType = 2;
        } else if ("46000".equals(operator) || "46002".equals(operator) || "46004".equals(operator)
                || "46007".equals(operator)) {
            operatorType = 1;
        } else if ("46003".equals(operator) || "46005".equals(operator) || "46011".equals
                (operator)) {
            operatorType = 3;
        } else if ("46020".equals(operator)) {
            operatorType = 4;
        } else {
            operatorType = 0;
        }
        return operatorType;
    }

    /**
     * 判断是否已打开移动数据
     *
     * @param context Context
     * @return true : 表示已打开, false : 表示未打开
     */
    private static boolean isMobileDataEnabled(Context context)
    {
        try {
            // Looks up the non-public getMobileDataEnabled method by reflection and makes it
            // accessible. If it is missing or blocked, the catch returns false, so the carrier
            // lookup falls back to the network operator.
            Method getMobileDataEnabledMethod = ConnectivityManager.class.getDeclaredMethod
                    ("getMobileDataEnabled");
            getMobileDataEnabledMethod.setAccessible(true);
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context
                    .CONNECTIVITY_SERVICE);
            // Unboxing a null Boolean would throw, which the catch also turns into false.
            return (Boolean) getMobileDataEnabledMethod.invoke(cm);
        } catch (Exception e) {
            ABLog.e(TAG, "isMobileDataEnabled() -> error=" + e.getMessage());
        }
        return false;
    }

    /**
     * 判断设备是否有SIM卡
     *
     * @param context Context
     * @return true: 有SIM卡,false : 无SIM卡，或无法判断
     */
    private static boolean hasSim(Context context)
    {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Only SIM_STATE_READY counts as a SIM. Absent, locked, unknown and error states all
            // return false, as does a missing service, since the null dereference is caught.
            int simState = tm.getSimState();

            if (simState != TelephonyManager.SIM_STATE_READY) {
                return false;
            } else {
                return true;
            }
        } catch (Exception e) {
            ABLog.e(TAG, "hasSim() -> error=" + e.getMessage());
        }

        return false;
    }

    /**
     * 获取UUID
     */
    public static String getUUID(Context context) {
        // Tracks both cases, a missing or a present uuid.apex. In every path the returned value is
        // either the file contents or a fresh genUUID result, which is deterministic for the same
        // device readings.
        String uuid = "";
        // 检测文件是否存在
        boolean fileExists = FileUtils.exists(APEX_DIR, "uuid.apex");

        // 不存在
        if (!fileExists) {
            boolean fileCreateResult = false;
            // The file is created only on 6.0 and later with WRITE_EXTERNAL_STORAGE granted. On
            // older releases fileCreateResult stays false and nothing is written.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (PackageManager.PERMISSION_GRANTED == context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    fileCreateResult = FileUtils.createFile(APEX_DIR, "uuid.apex");
                }
            }
            // Generated whether or not the file could be created, so the caller gets a value even
            // without storage access.
            uuid = genUUID(context);
            if (fileCreateResult) {
                // Written only if createFile reported success, so a failed create does not trigger
                // a write.
                FileUtils.writeFile(APEX_DIR + Constant.FILE_SEPARATOR + "uuid.apex", uuid);
            }
        } else { // 存在
            String uuidRead = "";
            // Reading needs READ_EXTERNAL_STORAGE on 6.0 and later. Below 6.0, uuidRead stays "",
            // so the else branch regenerates the value.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (PackageManager.PERMISSION_GRANTED == context.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    uuidRead = FileUtils.readFile(APEX_DIR + Constant.FILE_SEPARATOR + "uuid" +
                            ".apex");
                }
            }

            // Any non-empty content counts as a stored id. It is returned as read, without
            // checking its format.
            if (!TextUtils.isEmpty(uuidRead)) { // 读取成功
                uuid = uuidRead;
            } else { // 读取失败
                // An empty or unreadable file is replaced by a regenerated value, which is written
                // back only when WRITE_EXTERNAL_STORAGE is granted on 6.0 and later.
                uuid = genUUID(context);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (PackageManager.PERMISSION_GRANTED == context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        FileUtils.writeFile(APEX_DIR + Constant.FILE_SEPARATOR + "uuid.apex",
                                uuid);
                    }
                }
            }

        }

        return uuid;
    }

    /**
     * 根据手机相关参数生成uuid
     *
     * @return String
     */
    private static String genUUID(Context context)
    {
        // The UUID depends only on this string, so the same inputs always give the same UUID.
        // Every piece must read the same on each call. getMetrics follows the current rotation,
        // so the longer screen side goes first, then the shorter, in any rotation, and density is
        // appended as a float text such as "3.0".
        int screenHeight = PhoneStateUtils.getScreenHeight(context);
        // Width and height are ordered by size in the string below, so swapping them on rotation
        // does not change the hash.
        int screenWidth = PhoneStateUtils.getScreenWidth(context);
        // The string concatenates, with no separators, the fixed prefix, the Android id (or
        // "defaultAndroidId"), the manufacturer, model, brand, the longer and shorter screen
        // sides, and the density.
        String phone_name = "apex.com" + PhoneStateUtils.getAndroidId(context) + PhoneStateUtils
                .getManufacturer() + PhoneStateUtils.getModel() + PhoneStateUtils.getBrand() +
                Math.max(screenHeight, screenWidth) + Math.min(screenHeight, screenWidth) +
                PhoneStateUtils.getScreenDensity(context);
        // nameUUIDFromBytes gives a name-based, version 3 UUID from an MD5 hash of the bytes, so
        // identical strings always give the identical 36-character UUID. getBytes uses the
        // platform default charset.
        return UUID.nameUUIDFromBytes(phone_name.getBytes()).toString();
    }

    /**
     * 随机生成uuid
     *
     * @return String
     */
    public static String getUUIDRandom()
    {
        // randomUUID returns a new version 4 value on every call. Nothing here stores it, unlike
        // the file-backed value from getUUID.
        UUID uuid = UUID.randomUUID();
        return uuid.toString();
    }

}
