/*
 * Checks with the server whether the given product, token and type are authorized, and stores the
 * answer in ApexCache. run() checks its three inputs, builds a CheckIsAuthorizedRequest with
 * terminal "ANDROID", serializes it with GsonUtils and, if a network is available, posts it with
 * this object as the callback. onSuccess parses the reply, requires a body status of 200, sets the
 * cached authorized flag, and when authorized shows the floating window on the UI thread. onFailed
 * only logs.
 */
package com.talnorex.android.datacollect.executor.runnable;

import android.text.TextUtils;

import com.talnorex.android.datacollect.executor.TaskController;
import com.talnorex.android.datacollect.external.ApexCollectSDKExternalTools;
import com.talnorex.android.datacollect.external.CollectMonitorManage;
import com.talnorex.android.datacollect.global.ApexCache;
import com.talnorex.android.datacollect.model.bean.request.CheckIsAuthorizedRequest;
import com.talnorex.android.datacollect.model.bean.response.CheckIsAuthorizedResponse;
import com.talnorex.android.datacollect.utils.ATLog;
import com.talnorex.android.datacollect.utils.GsonUtils;
import com.talnorex.android.datacollect.utils.net.INetCallback;
import com.talnorex.android.datacollect.utils.net.OkHttpClientManager;

/**
 * 检测是否授权
 */
public class MonitorIsAuthorized implements Runnable, INetCallback {
    private final static String TAG = MonitorIsAuthorized.class.getSimpleName();
    /**
     * Product id, token and type are fixed at construction; run() sends nothing if any of them is
     * null or empty.
     */
    private String mProductId;
    private String mToken;
    private String mType;

    public MonitorIsAuthorized(String productId, String token, String type) {
        this.mProductId = productId;
        this.mToken = token;
        this.mType = type;
    }

    @Override
    public void run() {
        // TextUtils.isEmpty treats null and "" alike, so productId "p1", token "" and type "x"
        // logs an error and returns before any request is built.
        if (TextUtils.isEmpty(mProductId) || TextUtils.isEmpty(mToken) || TextUtils.isEmpty(mType)) {
            ATLog.e(TAG, "run() -> mProductId or mToken or mType is null or empty!");
            return;
        }

        CheckIsAuthorizedRequest checkIsAuthorizedRequest = new CheckIsAuthorizedRequest();
        checkIsAuthorizedRequest.setProductId(mProductId);
        checkIsAuthorizedRequest.setToken(mToken);
        checkIsAuthorizedRequest.setType(mType);
        checkIsAuthorizedRequest.setTerminal("ANDROID");
        String checkIsAuthorizedRequestJson = GsonUtils.toJsonStr(checkIsAuthorizedRequest);


        ATLog.i(TAG, "run() -> check authorization, productId:" + mProductId + ", type:" + mType);
        // getNetworkType() is false when the cached network type is null or "unknown"; then no
        // request is sent, no callback fires and the cached authorized flag keeps its earlier
        // value.
        if (!ApexCollectSDKExternalTools.getNetworkType()) {
            ATLog.i(TAG, "MonitorIsAuthorized run() -> request post :网络异常");
            return;
        }
        // The URL is the cached SDK server root with "app/auth" appended directly, with no
        // separator added; passing this as the callback routes the reply to onSuccess or onFailed.
        OkHttpClientManager.getInstance().postJson(
                ApexCache.getInstance().getServerRootSdk() + "app/auth",
                checkIsAuthorizedRequestJson,
                this);
    }

    /**
     * http response 200
     *
     * @param status code
     * @param msg
     * @param result json result
     */
    @Override
    public void onSuccess(int status, String msg, String result) {
        ATLog.i(TAG, "onSuccess() -> result:" + result);
        // A null result from json2Bean stops processing here and leaves the authorized flag
        // unchanged.
        CheckIsAuthorizedResponse checkIsAuthorizedResponse = GsonUtils.json2Bean(result, CheckIsAuthorizedResponse.class);
        if (null == checkIsAuthorizedResponse ) {
            ATLog.e(TAG, "onSuccess() -> checkIsAuthorizedResponse is null!");
            return;
        }
        // This is the status field inside the JSON body, not the HTTP status parameter; any value
        // other than 200 leaves the flag unchanged.
        if (200 != checkIsAuthorizedResponse.getStatus()) {
            ATLog.e(TAG, "onSuccess() -> status code is not 200!");
            return;
        }

        // Only 1 counts as authorized; 0, 2 or -1 all set the flag to false.
        int isAuthorized = checkIsAuthorizedResponse.isData();
        ATLog.d(TAG,"onSuccess() -> isAuthorized:" + isAuthorized);
        if (isAuthorized==1){
            ApexCache.getInstance().setAuthorized(true);
        }else {
            ApexCache.getInstance().setAuthorized(false);
        }

         // Reads back the flag just written. Only the authorized case shows the window; an
         // unauthorized answer does not dismiss one.
         if (ApexCache.getInstance().isAuthorized()){
             // The window is shown through TaskController's UI-thread runner, and the cache values
             // are read when that runnable executes.
             TaskController.getInstance().runOnUiThread(new Runnable() {
                 @Override
                 public void run() {
                     //检测是否显示悬浮球
                     CollectMonitorManage.showFloatingWindow(ApexCache.getInstance().getContext(),null,
                             ApexCache.getInstance().getTasks(),ApexCache.getInstance().getTop(),ApexCache.getInstance().getForegroundTask());

                 }
             });
         }
    }

    @Override
    public void onFailed(int code, String msg) {
        // A failed request only logs; the authorized flag keeps its earlier value.
        ATLog.e(TAG, "onFailed() -> msg:" + msg);
    }
}
