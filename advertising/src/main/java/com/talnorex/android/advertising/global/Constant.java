/*
 * Shared constants for the popup advertising code: delivery modes, popup event type codes, server
 * addresses, the storage key for the saved popup configuration JSON, and the switch values that
 * PopupCache compares with switch1.
 */
package com.talnorex.android.advertising.global;

/**
 * SDKTools内部常量
 *
 */

public class Constant {

    public static final int MODE_DELAY = 0;
    public static final int MODE_INSTANT = 1;

    /**
     * Of these codes, only EVENT_TYPE_POPUP_SHOW is checked in PopupCache, where it leaves the
     * counters unchanged.
     */
    public static final int EVENT_TYPE_POPUP_SHOW = 12;
    public static final int EVENT_TYPE_POPUP_CLICK = 15;
    public static final int EVENT_TYPE_POPUP_CLOSE = 17;

    public static final String SERVER_POPUP_ROOT = "https://config-test.example/nexus-analytics-config/popupAd/popupAds";
    public static final String SERVER_VERIFIER_SDK = "config-test.example";

    public static final String APEX_ADVERTISING_KEY = "apexadversingkey";
    public static final String APEX_ADVERTISING_TRIGGERPAGE_TYPE = "all";
    public static final String APEX_ADVERTISING_SWITCH_ON = "on";
    public static String APEX_ADVERTISING_SWITCH_OFF = "off";

}
