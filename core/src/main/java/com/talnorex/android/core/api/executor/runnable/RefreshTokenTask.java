/*
 * Parses a refresh-token reply and stores the new access token, its ip, its expiry and the
 * serialized result in ApexBaseCache. aRun sends nothing, so the INetCallback methods run only if
 * this object is handed to a request made elsewhere. When a successful reply cannot be used, the
 * persisted refresh and access tokens are cleared; onFailed only logs.
 */
package com.talnorex.android.core.api.executor.runnable;

import android.text.TextUtils;

import com.talnorex.android.basesdk.global.ApexBaseCache;
import com.talnorex.android.basesdk.global.ApexBaseSP;
import com.talnorex.android.basesdk.mode.bean.response.RefreshTokenResponse;
import com.talnorex.android.basesdk.utils.ABLog;
import com.talnorex.android.basesdk.utils.PatternMatchUtils;
import com.talnorex.android.core.api.callback.net.INetCallback;
import com.talnorex.android.core.api.executor.IRunnable;
import com.talnorex.android.core.api.utils.ApexGsonUtils;

/**
 * 获取token
 */
public class RefreshTokenTask extends IRunnable implements INetCallback {
    private static final String TAG = RefreshTokenTask.class.getSimpleName();
    private String currentToken;

    public RefreshTokenTask(String current_token) {
        this.currentToken = current_token;
    }

    @Override
    public void aRun() {
    }

    @Override
    public void onSuccess(int statusCode, String msg, String result) {
        ABLog.i(TAG, "RefreshToken onSuccess() -> result:" + result);
        boolean isSuccess = parseAndSave(result);
        if (!isSuccess) {
            ABLog.w(TAG, "parse RefreshToken exception");
            //刷新token失败，清空access token
            ApexBaseSP.saveRefreshToken("");
            ApexBaseSP.saveAccessToken("");
        }
    }

    /**
     * Returns false on empty text, unparsable JSON, a null bean, a non-zero code, a null result or
     * an end_ts of the wrong length.
     */
    private boolean parseAndSave(String result) {
        if (TextUtils.isEmpty(result)) {
            ABLog.e(TAG, "parseAndSave() -> TextUtils.isEmpty(result)");
            return false;
        }
        RefreshTokenResponse tokenResponse = null;
        try {
            tokenResponse = ApexGsonUtils.json2Bean(result, RefreshTokenResponse.class);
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
        String endTime = PatternMatchUtils.getMatcher("end_ts=([\\d]+)", accessToken);

        // Unlike the other token tasks, this one checks the expiry's length: 10 digits gets "000"
        // appended (1700000000 becomes 1700000000000), 13 digits is kept as is, and any other
        // length rejects the whole reply before the cache is touched.
        if (!TextUtils.isEmpty(endTime)) {
            if (endTime.length() == 10)
                endTime = endTime + "000";
            else if (endTime.length() != 13) {
                ABLog.e(TAG, "parseAndSave() -> endTime 非10位/13位");
                return false;
            }
        }

        // The whole result object is serialized back to JSON and stored as the refresh token.
        String refreshToken = ApexGsonUtils.toJsonStr(tokenResponse.result);

        ApexBaseCache.getInstance().setIp(ip);
        ApexBaseCache.getInstance().setEndTimeToken(TextUtils.isEmpty(endTime) ? 0 : Long.parseLong(endTime));
        ApexBaseCache.getInstance().setAccessToken(accessToken);
        ApexBaseCache.getInstance().setRefreshToken(refreshToken);
        ABLog.i(TAG, "parseAndSave() -> save ip endTime token success.");
        return true;
    }

    @Override
    public void onFailed(int failedCode, String msg) {
        ABLog.e(TAG, "InitToken onFailed() -> msg:" + msg);
    }
}
