/*
 * Fetches the app secret for the current app id and stores it in ApexBaseCache. It optionally
 * tells an OnTokenResultCallback whether that worked. aRun picks the host and issues a GET with
 * this object as the network callback. onSuccess validates the body through parseAndSave, and
 * onFailed only reports failure. No earlier secret is restored and no retry happens here. The
 * callback is optional, so every use checks it for null.
 */
package com.talnorex.android.basesdk.executor.runnable;

import android.text.TextUtils;

import com.talnorex.android.basesdk.executor.callback.OnTokenResultCallback;
import com.talnorex.android.basesdk.global.ApexBaseCache;
import com.talnorex.android.basesdk.utils.ABLog;
import com.talnorex.android.core.api.callback.net.INetCallback;
import com.talnorex.android.core.api.executor.IRunnable;
import com.talnorex.android.core.api.mode.ProductinfoResponse;
import com.talnorex.android.core.api.utils.ApexGsonUtils;
import com.talnorex.android.core.api.utils.CacheUtil;
import com.talnorex.android.core.api.utils.NetUtil;

public class AppSecretTask extends IRunnable implements INetCallback {

    private static final String TAG = AppSecretTask.class.getSimpleName();
    /**
     * Null when built with the no-argument constructor.
     */
    OnTokenResultCallback onTokenResultCallback;
    public AppSecretTask(OnTokenResultCallback callback) {
        onTokenResultCallback=callback;
    }

    /**
     * Runs the fetch with no one notified of the result; only the cache reflects success.
     */
    public AppSecretTask() {
    }

    @Override
    public void aRun() {
        // CacheUtil.getConfig() must be non-null here. The configured secret host is used when
        // set, otherwise the host's serverRootSdk when given, else a fixed default.
        if (!TextUtils.isEmpty(CacheUtil.getConfig().getAppSecretUrl())) {
            // Configured secret host plus the fixed path and the app id.
            NetUtil.get(CacheUtil.getConfig().getAppSecretUrl() + "/api/dc/product/appId/" + CacheUtil.getAppId(), this);
        } else {
            //测试版本appsecret地址
            String root = CacheUtil.getServerRootSdk();
            NetUtil.get((TextUtils.isEmpty(root) ? "https://dc-api-dev.example/" : root) + "/api/dc/product/appId/" + CacheUtil.getAppId(), this);
        }
    }

    @Override
    public void onSuccess(int statusCode, String msg, String result) {
        ABLog.i(TAG, "onSuccess() -> statusCode:" + statusCode);
        // A parse failure and a success on the transport level are reported separately only
        // through the callback's two methods.
        boolean isSuccess = parseAndSave(result);
        if (!isSuccess) {
            ABLog.w(TAG, "parse AppSecret exception");
            if (onTokenResultCallback != null)
                onTokenResultCallback.failure();
        }else {
            if (onTokenResultCallback != null)
                onTokenResultCallback.success();
        }
    }

    @Override
    public void onFailed(int failedCode, String msg) {
        ABLog.e(TAG, "onFailed() -> msg:" + msg);
        // Transport failure ends the same way as an unparsable body; the cached secret is left
        // unchanged.
        if (onTokenResultCallback != null)
            onTokenResultCallback.failure();
    }

    /**
     * Returns true only when the body is non-empty, parses, has success set and has non-null data.
     * Each failing check logs and returns false before the cache changes.
     */
    private boolean parseAndSave(String result) {
        if (TextUtils.isEmpty(result)) {
            ABLog.e(TAG, "ProductinfoResponse() -> result is null!");
            return false;
        }
        ProductinfoResponse productinfoResponse = ApexGsonUtils.json2Bean(result, ProductinfoResponse.class);
        if (null == productinfoResponse) {
            ABLog.e(TAG, "ProductinfoResponse() -> ProductinfoResponse is null!");
            return false;
        }
        if (!productinfoResponse.success) {
            ABLog.e(TAG, "ProductinfoResponse() -> success is false!");
            return false;
        }
        if (productinfoResponse.data == null) {
            ABLog.e(TAG, "ProductinfoResponse() -> data is null!");
            return false;
        }
        // Only data is null-checked, so whatever appSecret holds, even null, is stored and counted
        // as success.
        ApexBaseCache.getInstance().setAppSecret(productinfoResponse.data.appSecret);
        return true;
    }
}
