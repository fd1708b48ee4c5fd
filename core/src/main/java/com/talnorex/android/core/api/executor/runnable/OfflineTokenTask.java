/*
 * Requests an offline access token and stores it in the shared ApexBaseCache. aRun posts a JSON
 * body holding only the app id to the configured offline token URL, passing this object as the
 * INetCallback, so onSuccess or onFailed runs when the request ends. onSuccess checks the reply in
 * parseAndSave, which writes the token, ip and expiry into the cache, and then reports to the
 * optional OnTokenResultCallback. OnlineTokenTask submits this task as its fallback.
 */
package com.talnorex.android.core.api.executor.runnable;

import android.text.TextUtils;

import com.talnorex.android.basesdk.executor.callback.OnTokenResultCallback;
import com.talnorex.android.basesdk.global.ApexBaseCache;
import com.talnorex.android.basesdk.mode.bean.request.TokenRequest;
import com.talnorex.android.basesdk.mode.bean.response.OfflineTokenResponse;
import com.talnorex.android.basesdk.utils.ABLog;
import com.talnorex.android.basesdk.utils.PatternMatchUtils;
import com.talnorex.android.core.api.callback.net.INetCallback;
import com.talnorex.android.core.api.executor.IRunnable;
import com.talnorex.android.core.api.utils.ApexGsonUtils;
import com.talnorex.android.core.api.utils.CacheUtil;
import com.talnorex.android.core.api.utils.NetUtil;

public class OfflineTokenTask extends IRunnable implements INetCallback {
    private static final String TAG = OfflineTokenTask.class.getSimpleName();
    private String appId;
    private String appSecret;
    /**
     * Optional; it stays null when the two-argument constructor is used, and then results are only
     * logged.
     */
    private OnTokenResultCallback callback;

    public OfflineTokenTask(String app_id, String app_secret) {
        this.appId = app_id;
        this.appSecret = app_secret;
    }

    public OfflineTokenTask(String app_id, String app_secret, OnTokenResultCallback onTokenResultCallback) {
        this.appId = app_id;
        this.appSecret = app_secret;
        this.callback = onTokenResultCallback;
    }

    @Override
    public void aRun() {
        TokenRequest tokenRequest = new TokenRequest();
        tokenRequest.appId = appId;
        String json = ApexGsonUtils.toJsonStr(tokenRequest);
        // The path is appended to the configured base URL, and the reply arrives later through
        // this object's onSuccess or onFailed.
        NetUtil.postJson(CacheUtil.getConfig().getOfflineTokenUrl() + "/api/dc/authorization/offline/token", json, this);
    }

    @Override
    public void onSuccess(int statusCode, String msg, String result) {
        ABLog.i(TAG, "onSuccess() -> result:" + result);
        boolean isSuccess = parseAndSave(result);
        if (!isSuccess) {
            ABLog.w(TAG, "parse offlineToken exception");
            if (callback != null)
                callback.failure();
        } else {
            if (callback != null)
                callback.success();
        }
    }

    /**
     * Returns true only after every check passes and the cache is written; any earlier false
     * return leaves the cache untouched. The checks run in this order: non-empty text, parsable
     * JSON, non-null bean, responseStatus 200, success flag set, non-null data.
     */
    private boolean parseAndSave(String result) {
        if (TextUtils.isEmpty(result)) {
            ABLog.e(TAG, "parseAndSave() -> TextUtils.isEmpty(result)");
            return false;
        }
        OfflineTokenResponse tokenResponse = null;
        try {
            tokenResponse = ApexGsonUtils.json2Bean(result, OfflineTokenResponse.class);
        } catch (Exception e) {
            ABLog.e(TAG, "parseAndSave() -> error=" + e.getMessage());
            return false;
        }

        if (null == tokenResponse) {
            ABLog.e(TAG, "parseAndSave() -> null == tokenResponse");
            return false;
        }

        if (tokenResponse.responseStatus != 200) {
            ABLog.e(TAG, "parseAndSave() -> tokenResponse.responseStatus!=200");
            return false;
        }

        if (!tokenResponse.success) {
            ABLog.e(TAG, "parseAndSave() -> tokenResponse.success=false");
            return false;
        }

        if (null == tokenResponse.data) {
            ABLog.e(TAG, "parseAndSave() -> tokenResponse.data=null");
            return false;
        }

        String accessToken = tokenResponse.data;
        // The ip and expiry are read out of the token string itself with regular expressions; the
        // ip pattern accepts a dotted four-part address that follows "ip=".
        String ip = PatternMatchUtils.getMatcher("ip=((25[0-5]|2[0-4]\\d|[0-1]?\\d?\\d)(\\.(25[0-5]|2[0-4]\\d|[0-1]?\\d?\\d)){3})",
                accessToken);
        String endTime = PatternMatchUtils.getMatcher("end_ts=([\\d]+)", accessToken);

        // Appending three zeros scales the matched number by 1000, e.g. end_ts=1700000000 is
        // stored as 1700000000000; with no match the expiry is stored as 0.
        if (!TextUtils.isEmpty(endTime)) {
            endTime = endTime + "000";
        }

        ApexBaseCache.getInstance().setIp(ip);
        ApexBaseCache.getInstance().setEndTimeToken(TextUtils.isEmpty(endTime) ? 0 : Long.parseLong(endTime));
        ApexBaseCache.getInstance().setAccessToken(accessToken);
        ABLog.i(TAG, "parseAndSave() -> save ip endTime token success.");
        return true;
    }

    @Override
    public void onFailed(int failedCode, String msg) {
        ABLog.e(TAG, "offlineToken onFailed() -> msg:" + msg);
        if (callback != null)
            callback.failure();
    }
}
