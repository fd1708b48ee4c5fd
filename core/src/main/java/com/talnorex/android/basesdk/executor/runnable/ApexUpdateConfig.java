/*
 * Fetches the product's initial config for the app id over HTTP and installs it in ApexBaseCache.
 * It reports the outcome through IUpdateConfigCallback. aRun issues the GET with this object as
 * the network callback. onSuccess validates and saves the response, and onFailed falls back to the
 * last config saved under the "init_config" preference key. The isUpdateConfigSuccess flag is
 * shared across these calls. Once it is true, later aRun calls on the same instance make no
 * request.
 */
package com.talnorex.android.basesdk.executor.runnable;

import android.text.TextUtils;

import com.talnorex.android.basesdk.executor.callback.IUpdateConfigCallback;
import com.talnorex.android.basesdk.global.ApexBaseCache;
import com.talnorex.android.basesdk.utils.ABLog;
import com.talnorex.android.basesdk.utils.SpUtils;
import com.talnorex.android.basesdk.utils.net.OkHttpClientManager;
import com.talnorex.android.core.api.callback.net.INetCallback;
import com.talnorex.android.core.api.executor.IRunnable;
import com.talnorex.android.core.api.mode.Config;
import com.talnorex.android.core.api.mode.ProductConfigResponse;
import com.talnorex.android.core.api.utils.ApexGsonUtils;
import com.talnorex.android.core.api.utils.CacheUtil;

public class ApexUpdateConfig extends IRunnable implements INetCallback {

    private static final String TAG = ApexUpdateConfig.class.getSimpleName();

    private long mConfigVersion;
    private IUpdateConfigCallback mIUpdateConfigCallback;
    /**
     * Set true by a parsed response or by a stored fallback; it stays false after a bad response
     * or a failure with nothing stored.
     */
    private boolean isUpdateConfigSuccess;

    public ApexUpdateConfig(long configVersion, IUpdateConfigCallback iUpdateConfigCallback) {
        mConfigVersion = configVersion;
        mIUpdateConfigCallback = iUpdateConfigCallback;
    }

    @Override
    public void aRun() {
        // Without a callback there is nobody to notify, so no request is made. This also means the
        // network callbacks below only run when the field is non-null.
        if (null == mIUpdateConfigCallback) {
            ABLog.e(TAG, "run() -> mIUpdateConfigCallback is null!");
            return;
        }

        // Lets a reused instance retry until a config has been obtained.
        if (!isUpdateConfigSuccess) {
            // The host's serverRootSdk, when given, takes the place of the fixed config host.
            String root = CacheUtil.getServerRootSdk();
            // The URL is the host root, then the fixed path, then the app id. A given
            // serverRootSdk replaces the whole default host.
            OkHttpClientManager.getInstance()
                    .get((TextUtils.isEmpty(root) ? "https://dc-test.example" : root) + "/nexus/api/dc/product/initialconfig/" + CacheUtil.getAppId(),this);
        }
    }

    @Override
    public void onSuccess(int statusCode, String msg, String result) {
        ABLog.i(TAG, "UpdateConfig onSuccess() -> result:" + result);
        boolean isSuccess = parseAndSaveConfig(result);
        // An invalid body does not notify the callback and leaves the flag false, so the next aRun
        // retries while the current cached config remains.
        if (!isSuccess) {
            ABLog.w(TAG, "parse config exception, local config is still used");
        } else {
            isUpdateConfigSuccess = isSuccess;
            mIUpdateConfigCallback.updateConfig(isUpdateConfigSuccess);
        }
    }

    @Override
    public void onFailed(int failedCode, String msg) {
        ABLog.e(TAG, "UpdateConfig onFailed() -> msg:" + msg);
        //上一次成功的拉取配置

        String configstr = (String) SpUtils.getParam(ApexBaseCache.getInstance().getContext(),
                "init_config", "");
        // The empty default from getParam means no earlier fetch was saved. Otherwise the stored
        // JSON is restored and reported as success, which also stops further fetches on this
        // instance.
        if (!configstr.equals("")) {
            ApexBaseCache.getInstance().setConfig(ApexGsonUtils.json2Bean(configstr, Config.class));
            isUpdateConfigSuccess = true;
            mIUpdateConfigCallback.updateConfig(isUpdateConfigSuccess);
        } else {
            // Nothing to fall back to, so the callback learns initialization failed.
            isUpdateConfigSuccess = false;
            mIUpdateConfigCallback.updateConfig(isUpdateConfigSuccess);
        }
    }

    /**
     * Returns true only when the body is non-empty, parses, reports success and has non-null data.
     * Any failing check returns false before the cache or preferences are touched.
     */
    private boolean parseAndSaveConfig(String result) {
        if (TextUtils.isEmpty(result)) {
            ABLog.e(TAG, "parseAndSaveConfig() -> result is null!");
            return false;
        }
        ProductConfigResponse updateConfigResponse = ApexGsonUtils.json2Bean(result, ProductConfigResponse.class);
        if (null == updateConfigResponse) {
            ABLog.e(TAG, "parseAndSaveConfig() -> updateConfigResponse is null!");
            return false;
        }
        if (!updateConfigResponse.isSuccess()) {
            ABLog.e(TAG, "parseAndSaveConfig() -> success is false!");
            return false;
        }
        Config config = updateConfigResponse.getData();
        if (null == config) {
            ABLog.e(TAG, "parseAndSaveConfig() -> config is null!");
            return false;
        }
        // The cache is updated before persisting. The re-serialized Config, not the raw response,
        // is saved, which lets onFailed read it back with json2Bean(..., Config.class).
        ApexBaseCache.getInstance().setConfig(config);
        //保存本次拉取的配置
        String configJson = ApexGsonUtils.toJsonStr(config);
        ABLog.v(TAG, "parseAndSaveConfig() -> configJson:" + configJson);
        SpUtils.putParam(ApexBaseCache.getInstance().getContext(), "init_config", configJson);
        return true;
    }
}
