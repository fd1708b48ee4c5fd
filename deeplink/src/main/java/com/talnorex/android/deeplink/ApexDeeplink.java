package com.talnorex.android.deeplink;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.talnorex.android.core.api.executor.TaskController;
import com.talnorex.android.core.api.IAddSdk;
import com.talnorex.android.core.api.callback.ApexActivityLifecycleCallbacks;
import com.talnorex.android.core.api.mode.Config;
import com.talnorex.android.datacollect.external.ApexCollectSDKExternalTools;
import com.talnorex.android.basesdk.global.ApexBaseCache;
import com.talnorex.android.basesdk.utils.ABLog;
import com.talnorex.android.core.api.utils.ApexGsonUtils;
import com.talnorex.android.basesdk.utils.SpUtils;
import com.talnorex.android.core.api.callback.net.INetCallback;
import com.talnorex.android.deeplink.model.bean.DeepLinkData;
import com.talnorex.android.deeplink.model.bean.request.AdRequest;
import com.talnorex.android.deeplink.model.bean.response.AdResponse;
import com.talnorex.android.deeplink.model.bean.response.DeepLinkSwitchRequest;
import com.talnorex.android.core.api.utils.ApexCacheUtils;

import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ScheduledFuture;

public class ApexDeeplink implements IAddSdk, ApexActivityLifecycleCallbacks {
    private static final String TAG = ApexDeeplink.class.getSimpleName();
    private DeeplinkCallback deeplinkCallback;//设置回调监听
    private String pasteStringFromSystem;//剪贴板内容
    private int pasteIntFromSystemFlag = 0;//剪切板抓取次数标志
    private String serverRoot;
    private ScheduledFuture scheduledFuture;
    private String oaid;
    public final static long DEEPLINK_TIME_UPDATE_CONFIG = 25000;
    private int deeplinkPostCount = 0;
    private String hiddenPage;

    public ApexDeeplink() {
    }

    public ApexDeeplink setDeeplinkCallback(DeeplinkCallback deeplinkCallback) {
        this.deeplinkCallback = deeplinkCallback;
        return this;
    }

    public ApexDeeplink setOaid(String oaid) {
        this.oaid = oaid;
        return this;
    }

    /**
     * 由SDK启动时立即调用（非100），生命周期回调可收到第一个Activity
     */
    @Override
    public void initSdk(Context context, Config config, String appKey) {
        init();
    }

    @Override
    public int getInitSdkFlag() {
        return 0;
    }

    @Override
    public int initDefaultConfig() {
        return 0;
    }

    /**
     * 初始化
     */
    public void init() {
        ApexCollectSDKExternalTools.setApexActivityLifecycleCallbacks(this);

        if (!ApexCollectSDKExternalTools.getNetworkType()){
            ABLog.i(TAG,"MonitorIsAuthorized init() -> request post :网络异常");
            return;
        }
        ApexCollectSDKExternalTools.get(getServerRoot() + "/nexus-analytics-config/ad/deepLinkSwitch", new INetCallback() {
            @Override
            public void onSuccess(int statusCode, String msg, String result) {
                if (null != result && result.length() > 0) {
                    DeepLinkSwitchRequest data = ApexGsonUtils.json2Bean(result, DeepLinkSwitchRequest.class);
                    if (data != null && data.data != null && data.data.errmsg != null) {
                        if (!data.data.errmsg.equals("off")) {//DeeplinkOn
                            SpUtils.putParam(ApexCollectSDKExternalTools.getContext(), "apexdeeplink_off_ret", "ret");
                            TaskController.getInstance().scheduleDelay(new Runnable() {
                                @Override
                                public void run() {
                                    getReceiveDataAndMatchAdvertAndCallBack();
                                }
                            }, 1000L);
                        } else {
                            SpUtils.putParam(ApexCollectSDKExternalTools.getContext(), "apexdeeplink_off_ret", "off");
                        }
                    }
                }
            }

            @Override
            public void onFailed(int failedCode, String msg) {

            }
        });
    }

    /**
     * 获取剪切板内容，含关键字apexDeep时解析并回调
     */
    private void getReceiveDataAndMatchAdvertAndCallBack() {
        if (pasteIntFromSystemFlag > 0) {
            return;
        }
        pasteIntFromSystemFlag = 1;
        Boolean pasteIntFromSystemFlagBoolean = (Boolean) SpUtils.getParam(ApexCollectSDKExternalTools.getContext(), "pasteIntFromSystemFlag", false);
        //判断剪切板开关
        if (pasteIntFromSystemFlagBoolean) {//pasteIntFromSystemFlag默认false
            return;
        }
        TaskController.getInstance().scheduleDelay(new Runnable() {
            @Override
            public void run() {
                pasteStringFromSystem = pasteStringFromSystem();
                //判断剪切板开关
                Boolean pasteIntFromSystemFlagBoolean = (Boolean) SpUtils.getParam(ApexCollectSDKExternalTools.getContext(), "pasteIntFromSystemFlag", false);
                if (pasteIntFromSystemFlagBoolean) {//pasteIntFromSystemFlag默认false
                    return;
                }
                if (TextUtils.isEmpty(pasteStringFromSystem)) {//为空时稍后重试
                    pasteIntFromSystemFlag++;
                    if (pasteIntFromSystemFlag > 8) {
                        SpUtils.putParam(ApexCollectSDKExternalTools.getContext(), "pasteIntFromSystemFlag", true);
                        return;
                    }
                    TaskController.getInstance().scheduleDelay(this, 2500L);
                    ABLog.e(TAG, "剪切板为空。");
                    return;
                }
                //判断使用
                if (!pasteStringFromSystem.contains("apexDeep")) {
                    //超过8次后不再抓取剪切板
                    pasteIntFromSystemFlag++;
                    if (pasteIntFromSystemFlag > 8) {
                        SpUtils.putParam(ApexCollectSDKExternalTools.getContext(), "pasteIntFromSystemFlag", true);
                        return;
                    }
                    TaskController.getInstance().scheduleDelay(this, 2500L);
                    ABLog.e(TAG, "剪切板不含关键字:apexDeep");
                    return;
                }
                TaskController.getInstance().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            parseZeroWidthCharacterPostDelayed(pasteStringFromSystem);
                            copyStringToSystem("");//清空剪切板
                        } catch (Exception e) {
                            ABLog.e(TAG, "剪切板加载异常:" + e.getMessage());
                        }
                    }
                });
            }
        }, 2500L);
    }

    /**
     * 上报渠道标识并匹配广告
     *
     * @param linkIdentify 渠道标识apexLinkidentify
     */
    void receiveDataAndMatchAdvertAndCallBack(final String linkIdentify) {
        if (SpUtils.getInt(ApexBaseCache.getInstance().getContext(), "apex_deeplink_data_status_key", 0) == 0) {
            scheduledFuture = TaskController.getInstance().schedule(new Runnable() {
                @Override
                public void run() {
                    deeplinkPostCount += 1;
                    if (!ApexCollectSDKExternalTools.getNetworkType()) {
                        if (deeplinkPostCount > 5) {
                            scheduledFuture.cancel(true);//停止任务
                        }
                        ABLog.i(TAG, "ApexDeeplink getReceiveDataAndMatchAdvertAndCallBack() -> request post :网络异常");
                        return;
                    }
                    AdRequest adRequest = new AdRequest();
                    adRequest.androidId = ApexCollectSDKExternalTools.getAndroidId();
                    adRequest.deviceId = ApexCollectSDKExternalTools.getDeviceIds();
                    adRequest.oaid = oaid;
                    adRequest.os = "android";
                    adRequest.reportTime = getDate();
                    adRequest.linkidentify = linkIdentify;
                    adRequest.visitorId = ApexCollectSDKExternalTools.getAndroidUUid();
                    adRequest.eventType = "1";
                    String data = ApexGsonUtils.toJsonStr(adRequest);
                    ApexCollectSDKExternalTools.postJson(getServerRoot() + "/nexus-analytics-config/ad/receiveDataAndMatchAdvertAndCallBack", data, new INetCallback() {
                        @Override
                        public void onSuccess(int statusCode, String msg, String result) {
                            if (deeplinkPostCount > 5) {
                                scheduledFuture.cancel(true);//停止任务
                            }
                            if (null != result && result.length() > 0) {
                                AdResponse adResponse = ApexGsonUtils.json2Bean(result, AdResponse.class);
                                if (adResponse != null) {
                                    if (adResponse.data != null) {
                                        DeepLinkData deepLinkData = new DeepLinkData();
                                        deepLinkData.linkName = adResponse.data.linkName;
                                        deepLinkData.linkidentify = adResponse.data.linkidentify;
                                        deepLinkData.promoteName = adResponse.data.promoteName;
                                        String data = ApexGsonUtils.toJsonStr(deepLinkData);
                                        if (data != null) {
                                            if (null != result && result.length() > 0 && adResponse.data.linkName != null && adResponse.data.linkidentify != null) {
                                                scheduledFuture.cancel(true);//停止任务
                                                SpUtils.putParam(ApexCollectSDKExternalTools.getContext(), "apex_deeplink_data_status_key", 2);
                                                SpUtils.putParam(ApexBaseCache.getInstance().getContext(), "apex_deeplink_data_key", data);
                                                TaskController.getInstance().submit(ApexCollectSDKExternalTools.postGenerateActivityHTMLEventData());
                                            } else {
                                                if (deeplinkPostCount > 5) {
                                                    TaskController.getInstance().submit(ApexCollectSDKExternalTools.postGenerateActivityHTMLEventData());
                                                    SpUtils.putParam(ApexBaseCache.getInstance().getContext(), "apex_deeplink_data_status_key", 1);
                                                    scheduledFuture.cancel(true);//停止任务
                                                }
                                            }
                                        } else {
                                            if (deeplinkPostCount > 5) {
                                                scheduledFuture.cancel(true);//停止任务
                                            }
                                        }
                                    } else {
                                        if (deeplinkPostCount > 5) {
                                            scheduledFuture.cancel(true);//停止任务
                                        }
                                    }
                                }
                            }
                        }

                        @Override
                        public void onFailed(int failedCode, String msg) {
                            if (deeplinkPostCount > 5) {
                                scheduledFuture.cancel(true);//停止任务
                            }
                        }
                    });
                }
            }, 0, 8000L);
        } else {
            TaskController.getInstance().submit(ApexCollectSDKExternalTools.postGenerateActivityHTMLEventData());
        }
    }

    /**
     * scheme
     *
     * @param activity 当前Activity
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        if (null == activity) {
            ABLog.e(TAG, "handleUriScheme() -> activity is null!");
            return;
        }

        Intent intent = activity.getIntent();
        if (intent == null) {
            return;
        }
        if (intent.getScheme() == null) {
            return;
        }
        if (intent.getScheme().startsWith("apexdata") && intent.getData() != null) {
            String off = (String) SpUtils.getParam(ApexCollectSDKExternalTools.getContext(), "apexdeeplink_off_ret", "");
            if (off.equals("off")) {
                return;
            }
            Uri uri = intent.getData();
            String linkIdentify = uri.getQueryParameter("apexLinkidentify");
            if (TextUtils.isEmpty(linkIdentify)) {
                return;
            }
            Set<String> keys = uri.getQueryParameterNames();
            Map<String, String> map = new HashMap<>();
            for (String s : keys) {
                if (s != null) {
                    map.put(s, uri.getQueryParameter(s));
                }
            }
            if (deeplinkCallback != null) {
                deeplinkCallback.onReceive(map, 0, 0);//设置回调监听
            }
        }
    }

    /**
     * 获取内容视图
     *
     * @param activity 当前Activity
     */
    private ViewGroup getContentView(Activity activity) {
        if (null == activity) {
            ABLog.e(TAG, "handleWidgetPv() -> activity is null!");
            return null;
        }

        Window window = activity.getWindow();
        if (null == window) {
            ABLog.e(TAG, "handleWidgetPv() -> window is null!");
            return null;
        }

        ViewGroup contentView = (ViewGroup) window.getDecorView().findViewById(Window.ID_ANDROID_CONTENT);
        if (null == contentView) {
            ABLog.e(TAG, "handleWidgetPv() -> contentView is null!");
            return null;
        }
        if (contentView instanceof ViewGroup) {
            return contentView;
        } else {
            ABLog.e(TAG, "handleWidgetPv() -> contentView is not viewGroup!");
            return null;
        }
    }

    public String getServerRoot(){
        return serverRoot == null ? "https://config-test.example" : serverRoot;
    }

    @Override
    public void onActivityStarted(Activity activity, int startedActivityCount) {
        if (null == activity) {
            ABLog.e(TAG, "handleUriScheme() -> activity is null!");
            return;
        }
    }

    /**
     * 加载网页，进行字串解析，并解析字段回调。
     *
     * @param clipboardText 剪切板内容
     */
    private void parseZeroWidthCharacterPostDelayed(final String clipboardText) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }
        final Activity activity = ApexCacheUtils.getCurrentActivity();
        if (activity == null) {
            return;
        }
        //初始化webview，加载javascript解码html
        final WebView webView = new WebView(activity);
        webView.setVisibility(View.GONE);
        //取内容视图，挂载隐藏的webview
        final ViewGroup contentView = getContentView(activity);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(0, 0);
        contentView.addView(webView, params);//真实添加
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl("file:///android_asset/apex_pasteStringFromSystem.html");
        webView.setWebViewClient(new WebViewClient());
        webView.postDelayed(new Runnable() {
            @Override
            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            public void run() {
                webView.evaluateJavascript("javascript:zeroWidthToStr3(" + JSONObject.quote(clipboardText) + ")", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                        contentView.removeView(webView);//真实删除
                        if (TextUtils.isEmpty(value)) {
                            ABLog.e(TAG, "webView.evaluateJavascript  ->  value is null");
                            return;
                        }
                        if (value.indexOf("&") < 0) {
                            ABLog.e(TAG, "webView.evaluateJavascript  ->  value is null");
                            return;
                        }
                        if (value.indexOf("\"") >= 0 && value.length() > 2) {
                            value = value.substring(1, value.length() - 1);
                        }
                        Map<String, String> map = new HashMap<>();
                        String[] split = value.split("&");
                        for (String keyvalue : split) {
                            if (keyvalue.indexOf("=") < 0) {
                                return;
                            }
                            String[] key = keyvalue.split("=", 2);
                            map.put(key[0], key[1]);
                        }
                        if (deeplinkCallback != null) {
                            deeplinkCallback.onReceive(map, 0, 0);//设置回调监听
                        }
                        String linkIdentify = map.get("apexLinkidentify");
                        receiveDataAndMatchAdvertAndCallBack(linkIdentify);//上报并匹配广告
                    }
                });
            }
        }, 500);
    }

    @Override
    public void onActivityResumed(Activity activity, String activityName, long pvStartTime) {

    }

    @Override
    public void onActivityPaused(Activity activity, String activityName, long pvEndTime) {

    }

    @Override
    public void onActivityStopped(Activity activity, int startedActivityCount) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    public ApexDeeplink setServerRoot(String serverRoot){
        this.serverRoot = serverRoot;
        return this;
    }

    private String getDate() {
        try {
            Date d = new Date();
            SimpleDateFormat ss = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            return ss.format(d);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 读取系统剪切板文字
     *
     * @return 字符串
     */
    public String pasteStringFromSystem() {
        String text = null;
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
            ClipboardManager clipboardManager = (ClipboardManager) ApexCollectSDKExternalTools.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clipData = clipboardManager.getPrimaryClip();
            ClipData.Item item = null;
            if (clipData != null) {
                item = clipData.getItemAt(0);
            }
            if (item != null && item.getText() != null) {
                text = item.getText().toString().trim();
            }
        } else {
            android.text.ClipboardManager clipboardManager = (android.text.ClipboardManager) ApexBaseCache.getInstance().getContext()
                    .getSystemService(Context.CLIPBOARD_SERVICE);//用户操作系统剪贴板功能
            CharSequence ps = clipboardManager.getText();//取出剪切板内容
            if (ps != null) {
                text = ps.toString().trim();
            }
        }
        return text;
    }

    public boolean copyStringToSystem(String text) {
        try {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
                ClipboardManager clipboardManager = (ClipboardManager) ApexBaseCache.getInstance().getContext()
                        .getSystemService(Context.CLIPBOARD_SERVICE);//用户操作系统剪贴板功能
                clipboardManager.setText(text);
            } else {
                android.text.ClipboardManager clipboardManager = (android.text.ClipboardManager) ApexBaseCache.getInstance().getContext()
                        .getSystemService(Context.CLIPBOARD_SERVICE);//用户操作系统剪贴板功能
                clipboardManager.setText(text);
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private boolean isHiddenPage(String localClassName) {
        if (!TextUtils.isEmpty(hiddenPage) && !TextUtils.isEmpty(localClassName)) {
            if (hiddenPage.equals(localClassName)) {
                return true;
            } else {
                return false;
            }
        } else if (TextUtils.isEmpty(ApexBaseCache.getInstance().getReference())) {
            return true;
        } else {
            return false;
        }
    }

}
