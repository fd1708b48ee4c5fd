/*
 * Requests an online access token with the app id and secret, and falls back to OfflineTokenTask
 * when that fails. aRun posts the JSON body to the configured online token URL with this object as
 * the INetCallback. A reply that passes parseAndSave stores the token, ip and expiry in
 * ApexBaseCache and reports success. An unusable reply or a failed request submits an offline task
 * through TaskController, and that task's outcome is relayed to this task's own callback, so the
 * caller gets one result either way.
 */
package com.talnorex.android.core.api.executor.runnable;

import android.text.TextUtils;

import com.talnorex.android.basesdk.executor.callback.OnTokenResultCallback;
import com.talnorex.android.basesdk.global.ApexBaseCache;
import com.talnorex.android.basesdk.mode.bean.request.TokenRequest;
import com.talnorex.android.basesdk.mode.bean.response.TokenResponse;
import com.talnorex.android.basesdk.utils.ABLog;
import com.talnorex.android.basesdk.utils.PatternMatchUtils;
import com.talnorex.android.core.api.callback.net.INetCallback;
import com.talnorex.android.core.api.executor.IRunnable;
import com.talnorex.android.core.api.executor.TaskController;
import com.talnorex.android.core.api.utils.ApexGsonUtils;
import com.talnorex.android.core.api.utils.CacheUtil;
import com.talnorex.android.core.api.utils.NetUtil;

/**
 * 获取token
 */
public class OnlineTokenTask extends IRunnable implements INetCallback {
    private static final String TAG = OnlineTokenTask.class.getSimpleName();
    private String app_id;
    private String app_secret;
    /**
     * May be null; each report checks it before calling it.
     */
    private OnTokenResultCallback callback;

    public OnlineTokenTask(String app_id, String app_secret) {
        this.app_id = app_id;
        this.app_secret = app_secret;
    }

    public OnlineTokenTask(String app_id, String app_secret, OnTokenResultCallback onTokenResultCallback) {
        this.app_id = app_id;
        this.app_secret = app_secret;
        this.callback = onTokenResultCallback;
    }

    @Override
    public void aRun() {
        TokenRequest tokenRequest = new TokenRequest();
        tokenRequest.app_id = app_id;
        tokenRequest.app_secret = app_secret;
        String json = ApexGsonUtils.toJsonStr(tokenRequest);
        // With an empty online URL no request is sent, so neither onSuccess nor onFailed runs and
        // this task never reports to its callback.
        if (!TextUtils.isEmpty(CacheUtil.getConfig().getOnlineTokenUrl()))
            NetUtil.postJson(CacheUtil.getConfig().getOnlineTokenUrl() + "/signature/password_token", json, this);
    }

    @Override
    public void onSuccess(int statusCode, String msg, String result) {
        ABLog.i(TAG, "online token onSuccess() -> result:" + result);
        boolean isSuccess = parseAndSave(result);
        if (!isSuccess) {
            ABLog.w(TAG, "parse online token exception");

            //online token请求失败，调用offlineToken
            TaskController.getInstance().submit(new OfflineTokenTask(CacheUtil.getAppId(), CacheUtil.getAppSecret(), new OnTokenResultCallback() {
                @Override
                public void success() {
                    if (callback != null)
                        callback.success();
                }

                @Override
                public void failure() {
                    if (callback != null)
                        callback.failure();
                }
            }));

        } else {
            if (callback != null)
                callback.success();
        }
    }

    /**
     * Returns true only when the text is non-empty, parses as TokenResponse, has code 0 and a
     * non-null result; any false return leaves ApexBaseCache unchanged.
     */
    private boolean parseAndSave(String result) {
        if (TextUtils.isEmpty(result)) {
            ABLog.e(TAG, "parseAndSave() -> TextUtils.isEmpty(result)");
            return false;
        }
        TokenResponse tokenResponse = null;
        try {
            tokenResponse = ApexGsonUtils.json2Bean(result, TokenResponse.class);
        } catch (Exception e) {
            ABLog.e(TAG, "parseAndSave() -> error=" + e.getMessage());
            return false;
        }

        if (null == tokenResponse) {
            ABLog.e(TAG, "parseAndSave() -> null == tokenResponse");
            return false;
        }

        if (tokenResponse.code != 0) {
            ABLog.e(TAG, "parseAndSave() -> tokenResponse.code!=Constant.RESPONSE_TOKEN_OK");
            return false;
        }

        if (null == tokenResponse.result) {
            ABLog.e(TAG, "parseAndSave() -> null == tokenResponse.result");
            return false;
        }

        String accessToken = tokenResponse.result.access_token;
        String ip = PatternMatchUtils.getMatcher("ip=((25[0-5]|2[0-4]\\d|[0-1]?\\d?\\d)(\\.(25[0-5]|2[0-4]\\d|[0-1]?\\d?\\d)){3})",
                accessToken);
        // The expiry comes from the token's end_ts field; appending "000" turns e.g. 1700000000
        // into 1700000000000, and with no match 0 is stored.
        String endTime = PatternMatchUtils.getMatcher("end_ts=([\\d]+)", accessToken);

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
        ABLog.e(TAG, "InitToken onFailed() -> msg:" + msg);
        //online token请求失败，调用offlineToken
        TaskController.getInstance().submit(new OfflineTokenTask(CacheUtil.getAppId(), CacheUtil.getAppSecret(), new OnTokenResultCallback() {
            @Override
            public void success() {
                if (callback != null)
                    callback.success();
            }

            @Override
            public void failure() {
                if (callback != null)
                    callback.failure();
            }
        }));
    }
}
