/*
 * Collects SDK start-up settings through SettingsBuilder, then freezes them into an
 * AnalyticsSettings. The builder requires only a Context; every other setting is optional and
 * chained through setters that return the builder. build() hands the builder to the private
 * constructor, which copies each value into final fields, so only the SDK list can still change
 * after build. addSdk keeps that list free of null and of entries equal to one already added.
 */
package com.talnorex.android.basesdk.mode.bean;

import android.content.Context;

import com.talnorex.android.basesdk.utils.ABLog;
import com.talnorex.android.core.api.IAddSdk;

import java.util.ArrayList;
import java.util.List;

/**
 * function：This class holds configuration settings.
 */
public class AnalyticsSettings {

    private final static String TAG = AnalyticsSettings.class.getSimpleName();
    private final Context applicationContext;
    private final String appId;
    private final String marketName;
    private final String appLanguage;
    private final int logLevel;
    private final String serverRoot;
    private final String serverRootSdk;

    private final boolean isDebug;


    /**
     * Not final and only filled by addSdk, so it stays null when the builder never received an
     * SDK.
     */
    private List<IAddSdk> iAddSdks;

    /**
     * Takes the builder's list object itself, so later addSdk calls on that same builder also
     * change this instance's list.
     */
    private AnalyticsSettings(final SettingsBuilder builder) {
        applicationContext = builder.applicationContext;
        appId = builder.appId;
        marketName = builder.marketName;
        appLanguage = builder.appLanguage;
        logLevel = builder.logLevel;
        serverRoot = builder.serverRoot;
        serverRootSdk = builder.serverRootSdk;
        isDebug = builder.isDebug;
        iAddSdks = builder.iAddSdks;
    }

    public Context getApplicationContext() {
        return applicationContext;
    }

    public String getAppId() {
        return appId;
    }

    public String getMarketName() {
        return marketName;
    }

    public String getAppLanguage() {
        return appLanguage;
    }

    public int getLogLevel() {
        return logLevel;
    }

    public String getServerRoot() {
        return serverRoot;
    }

    public String getServerRootSdk() {
        return serverRootSdk;
    }

    /**
     * Returns null rather than an empty list when no SDK was added.
     */
    public List<IAddSdk> getiSubclassSdkInit() {
        return iAddSdks;
    }

    public boolean isDebug() {
        return isDebug;
    }

    /**
     * function Builder class for creating instances of the {@link AnalyticsSettings} class.
     */
    public static class SettingsBuilder {
        /**
         * The only value the builder demands up front; the other fields default to null, 0 or
         * false.
         */
        private final Context applicationContext;
        private String appId;
        private String marketName;
        private String appLanguage;
        private int logLevel;
        private String serverRoot;
        private String serverRootSdk;
        private boolean isDebug;
        private List<IAddSdk> iAddSdks;

        /**
         * Add an IAddSdk to this instance.
         * <p>Null and already added instances are ignored.</p>
         */
        public SettingsBuilder addSdk(IAddSdk iSubclassSdkInit) {
            if (null == iSubclassSdkInit) {
                ABLog.e(TAG, "iSubclassSdkInit() -> IAddSdk is null!");
                return this;
            }
            // The list is created lazily, on the first non-null add, which is why the getter can
            // return null.
            if (null == iAddSdks) {
                iAddSdks = new ArrayList<>();
            }
            // contains relies on equals, so two distinct objects that compare equal count as the
            // same SDK; the second one is logged and dropped.
            if (iAddSdks.contains(iSubclassSdkInit)) {
                ABLog.e(TAG, "iSubclassSdkInit() ->  IAddSdk are the same !");
                return this;
            }

            iAddSdks.add(iSubclassSdkInit);
            return this;
        }

        public SettingsBuilder(Context applicationContext) {
            this.applicationContext = applicationContext;
        }

        /**
         * Set application ID.
         */
        public SettingsBuilder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        /**
         * Set application marketName.
         */
        public SettingsBuilder setMarketName(String marketName) {
            this.marketName = marketName;
            return this;
        }

        /**
         * Set application language.
         */
        public SettingsBuilder setAppLanguage(String appLanguage) {
            this.appLanguage = appLanguage;
            return this;
        }

        /**
         * Set minimal log level.
         */
        public SettingsBuilder setLogLevel(int logLevel) {
            this.logLevel = logLevel;
            return this;
        }

        /**
         * Set the root url of the server.
         */
        public SettingsBuilder setServerRoot(String serverRoot) {
            this.serverRoot = serverRoot;
            return this;
        }

        public SettingsBuilder setServerRootSdk(String serverRootSdk) {
            this.serverRootSdk = serverRootSdk;
            return this;
        }

        public SettingsBuilder setDebug(boolean debug) {
            isDebug = debug;
            return this;
        }

        /**
         * Each call makes a new settings object, but every one of them shares this builder's SDK
         * list.
         */
        public AnalyticsSettings build() {
            return (new AnalyticsSettings(this));
        }
    }

    @Override
    public String toString() {
        // The SDK list is left out of the text.
        return "AnalyticsSettings{" +
                "applicationContext=" + applicationContext +
                ", appId='" + appId + '\'' +
                ", marketName='" + marketName + '\'' +
                ", appLanguage='" + appLanguage + '\'' +
                ", logLevel=" + logLevel +
                ", serverRoot='" + serverRoot + '\'' +
                ", serverRootSdk='" + serverRootSdk + '\'' +
                ", isDebug=" + isDebug +
                '}';
    }
}
