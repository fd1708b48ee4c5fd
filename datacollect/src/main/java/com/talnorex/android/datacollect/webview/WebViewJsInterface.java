/*
 * Binds a per-WebView bridge object into H5 pages under the JavaScript name androidApex and turns
 * page messages into SDK page-view and click tasks. It also pushes the visual-selection switch
 * back into the page by calling its apexAppCircle function. apexAddJavascriptInterface resolves a
 * bridge through a singleton map keyed by the Context class name plus the WebView hashCode,
 * reusing any existing entry. simpleName and jsToJavaInterface remember the most recently resolved
 * bridge, and isMonitor sends its switch to that bridge's WebView. onActivityDestroy removes an
 * entry only when it is given the same combined key.
 */
package com.talnorex.android.datacollect.webview;

import android.os.Build;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.talnorex.android.datacollect.aop.AopHelper;
import com.talnorex.android.datacollect.changelistener.OnPageWebViewChangeListener;
import com.talnorex.android.datacollect.executor.TaskController;
import com.talnorex.android.datacollect.executor.runnable.GenerateActivityPvEventData;
import com.talnorex.android.datacollect.executor.runnable.GenerateClickEventData;
import com.talnorex.android.datacollect.global.ApexCache;
import com.talnorex.android.datacollect.utils.ATLog;
import com.talnorex.android.datacollect.utils.GsonUtils;
import com.talnorex.android.monitor.bean.H5CollectParamsBean;

import java.util.HashMap;
import java.util.Map;

/**
 * @Description  : 所有的APEX H5与SDK的交互逻辑
 */
public class WebViewJsInterface implements OnPageWebViewChangeListener {
    private static final String TAG = WebViewJsInterface.class.getSimpleName();
    //JS中 window.androidApex.方法名()
    public static final String interfaceName = "androidApex";

    /**
     * Key of the most recently resolved bridge; onActivityDestroy sets it to null when it removes
     * an entry, which makes isMonitor return early.
     */
    private String simpleName;
    /**
     * Bridge last returned or refreshed; isMonitor uses its webView as the target.
     */
    private JsToJavaInterface jsToJavaInterface;
    /**
     * Created lazily by getJsToJavaInterface, so isCurrentJsToJavaInterface and onActivityDestroy
     * must handle null; with Context class name a.Main and WebView hashCode 12345 the key is
     * a.Main12345.
     */
    private Map<String, JsToJavaInterface> jsToJavaInterfaceMap;

    private WebViewJsInterface() {

    }

    /**
     * Holder idiom: the JVM builds the single instance on the first getInstance call.
     */
    private static class WebViewJsInterfaceHolder {
        private static final WebViewJsInterface WEB_VIEW_JS_INTERFACE = new WebViewJsInterface();
    }

    public static WebViewJsInterface getInstance() {
        return WebViewJsInterfaceHolder.WEB_VIEW_JS_INTERFACE;
    }

    /**
     * 提供给外部调用方法
     *
     * @param webView  传递的webView
     */
    public static void apexAddJavascriptInterface(WebView webView) {
        // A null WebView would fail at getContext, so it is logged and ignored.
        if (null == webView) {//传递的webView是null
            ATLog.e(TAG, "apexAddJavascriptInterface  -> webView is null");
            return;
        }
        if (!(webView instanceof WebView)) {//传递的对向不是webView的子类
            ATLog.e(TAG, "apexAddJavascriptInterface  -> parameter no  WebView");
            return;
        }
        try {
            String activityName = webView.getContext().getClass().getName();//获取到当前Context的类名
            // When an entry already exists, it is refreshed with this WebView and the current
            // name, and the method returns without calling addJavascriptInterface again.
            if (getInstance().isCurrentJsToJavaInterface(activityName, webView)) {//获取对应的，避免多次重复绑定
                ATLog.e(TAG, "apexAddJavascriptInterface  -> isCurrentJsToJavaInterface is true");
                return;
            }
            // Any exception raised while reading the context or binding is caught below and only
            // logged, so the caller never sees a failure.
            webView.addJavascriptInterface(getInstance().getJsToJavaInterface(webView, activityName), interfaceName);//绑定
        } catch (Exception e) {
            ATLog.e(TAG, "apexAddJavascriptInterface  ->  Exception:" + e.getMessage());
        }
    }

    /**
     * 判断每次API页面是否存在与管理的容器，
     * 如果存在则更新对应对象的参数与webView。
     *
     * @param activityName 字类名
     * @param webView   当前的webView
     * @return 是否已存在对应的对象
     */
    private boolean isCurrentJsToJavaInterface(String activityName, WebView webView) {
        // A null map means nothing has been bound yet, so the caller goes on to create and bind a
        // bridge.
        if (null == jsToJavaInterfaceMap) {
            return false;
        }
        if (null == jsToJavaInterfaceMap.get(activityName + webView.hashCode())) {
            return false;
        }
        // Besides answering the question, a hit also makes this bridge the current one used by
        // isMonitor.
        simpleName = activityName + webView.hashCode();
        jsToJavaInterface = jsToJavaInterfaceMap.get(activityName + webView.hashCode());
        jsToJavaInterface.setActivityName(activityName);
        jsToJavaInterface.setWebView(webView);
        return true;
    }

    /**
     * 判断每次API页面是否存在与管理的容器
     *
     * @param webView webView
     * @param activityName 字类名
     */
    public JsToJavaInterface getJsToJavaInterface(WebView webView, String activityName) {
        // Sets the current key before the lookup, so it ends up pointing at whichever bridge is
        // returned.
        simpleName = activityName + webView.hashCode();
        if (null == jsToJavaInterfaceMap) {
            jsToJavaInterfaceMap = new HashMap<String, JsToJavaInterface>();
        }
        if (null != jsToJavaInterfaceMap.get(activityName + webView.hashCode())) {
            jsToJavaInterface = jsToJavaInterfaceMap.get(activityName + webView.hashCode());
            jsToJavaInterface.setActivityName(activityName);
            jsToJavaInterface.setWebView(webView);
        } else {
            // First bind for this key; the new bridge stays in the map until onActivityDestroy
            // removes it with the same key.
            jsToJavaInterface = new JsToJavaInterface(webView, activityName);
            jsToJavaInterfaceMap.put(activityName + webView.hashCode(), jsToJavaInterface);
        }

        return jsToJavaInterface;

    }

    //JS中 window.androidApex.方法名()
    private static class JsToJavaInterface {

        /**
         * Read by apexDataCollect and by the outer isMonitor; the setters replace it when the same
         * key is bound again.
         */
        public WebView webView;
        //当前WebView所在Activity
        private String activityName;

        public JsToJavaInterface(WebView webView, String activityName) {
            this.webView = webView;
            this.activityName = activityName;
        }

        public void setWebView(WebView webView) {
            this.webView = webView;
        }

        public void setActivityName(String activityName) {
            this.activityName = activityName;
        }

        /**
         * 接收h5的可视化请求--根据后台配置是否注入
         *
         * @param parameter 注入的参数
         */
        @JavascriptInterface
        public void apexVisualDefine(String parameter) {
            // JavascriptInterface methods run on a WebView background thread, not the UI thread;
            // work is therefore handed to AopHelper or to TaskController.
            ATLog.e(TAG, "apexVisualDefine  -> parameter is 22->" + parameter);
            if (null == parameter) {
                return;
            }
            ATLog.i(TAG, "apexVisualDefine  -> parameter is ->" + parameter);
            AopHelper.clickH5Eelement(activityName, parameter);
        }

        /**
         * 接收h5的数据采集--根据后台配置是否注入
         *
         * @param parameter 注入的参数
         */
        @JavascriptInterface
        public void apexDataCollect(String parameter) {
            ATLog.e(TAG, "apexDataCollect  -> parameter is 11->" + parameter);
            if (null == parameter) {
                ATLog.e(TAG, "apexDataCollect  -> parameter is null or empty!");
                return;
            }
            // Without an activity name, no page key can be built for the events, so the message is
            // dropped.
            if (null == activityName) {
                ATLog.e(TAG, "apexDataCollect  -> activityName is null or empty!");
                return;
            }
            ATLog.i(TAG, "apexDataCollect  -> parameter is ->" + parameter);
            // If the JSON cannot be turned into an H5CollectParamsBean, the message is ignored;
            // event types other than 4 and 2 are also ignored.
            H5CollectParamsBean h5CollectParamsBean = GsonUtils.json2Bean(parameter, H5CollectParamsBean.class);
            if (null == h5CollectParamsBean) {
                ATLog.e(TAG, "apexDataCollect  -> h5CollectParamsBean is null or empty!");
                return;
            }
            //事件类型4：生成页面PV事件
            if (h5CollectParamsBean.getEventType() == 4) {
                // For type 4, the current monitor state is sent back to the page before the
                // page-view task is queued.
                WebViewJsInterface.javaToJsInterface(webView, AopHelper.getMIsMonitor());
                long pvEndTime = System.currentTimeMillis();
                //activityName::H5UrlWithoutParams
                String pageClassName = activityName + "::" + AopHelper.getH5UrlWithoutParams(h5CollectParamsBean.getPageUrl());

                // The end time is taken here on the bridge thread. With activityName a.Main and a
                // stripped page URL of h/p, the page key is a.Main::h/p.
                TaskController.getInstance().submit(new GenerateActivityPvEventData(pageClassName, activityName, pvEndTime));
            }//如果是主动按钮事件
            else if (h5CollectParamsBean.getEventType() == 2) {
                //activityName::H5UrlWithoutParams
                String pageClassName = activityName + "::" + AopHelper.getH5UrlWithoutParams(h5CollectParamsBean.getPageUrl());
                //activityName::H5UrlWithoutParams/H5Path
                String viewPath = pageClassName + h5CollectParamsBean.getPath();
                // The click path appends the H5 path to the page key, so a path of /btn gives
                // a.Main::h/p/btn.
                TaskController.getInstance().submit(new GenerateClickEventData(h5CollectParamsBean.getEventName(), viewPath, pageClassName));
            }
        }
    }



    //H5中 window.apexAppCircle(参数为true:注入/false:取消注入)
    public static void javaToJsInterface(final WebView webView, final boolean parameter) {
        // evaluateJavascript exists only from KitKat on and returns a result through the callback;
        // older versions fall back to a javascript: URL, which returns no result.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            ATLog.e(TAG, "javaToJsInterface  -> parameter is null or empty=2->" + parameter);
            // Posting runs the call on the WebView's UI thread, since these methods are also
            // reached from the JavaScript bridge thread.
            webView.post(new Runnable() {
                @Override
                public void run() {
                    webView.evaluateJavascript("javascript:apexAppCircle(" + parameter + ")", new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                            //此处为 js 返回的结果
                            ATLog.e(TAG, "webView.evaluateJavascript  -> " + value);
                        }
                    });
                }
            });

        } else {
            ATLog.e(TAG, "javaToJsInterface  -> parameter is null or empty=3->" + parameter);
            webView.post(new Runnable() {
                @Override
                public void run() {
                    webView.loadUrl("javascript:apexAppCircle(" + parameter + ")");
                }
            });
        }
    }

    /**
     * 页面退出
     *
     * @param pageName
     * @return
     */
    @Override
    public boolean onActivityDestroy(String pageName) {
        // The page name has to be the combined key (class name plus WebView hashCode); a bare
        // class name matches no entry.
        if (TextUtils.isEmpty(pageName)) {//字类名为空，直接退出。
            ATLog.e(TAG, "onPageExit() -> pageName is null!");
            return false;
        }
        if (null == jsToJavaInterfaceMap) {
            return false;
        }
        if (null == jsToJavaInterfaceMap.get(pageName)) {
            return false;
        }

        jsToJavaInterfaceMap.remove(pageName);//jsToJavaInterfaceMap 将页面退出的webView删除
        simpleName = null;

        // The method returns false on every path, including after a successful removal.
        return false;
    }


    /**
     * 可视化开关回调
     *
     * @param isMonitor   是否注入
     * @param monitorMode 注入模式
     */
    @Override
    public void isMonitor(boolean isMonitor, int monitorMode) {
        ATLog.e(TAG, "isMonitor:" + isMonitor + "monitorMode:" + monitorMode);
        if (null == jsToJavaInterfaceMap) {
            return;
        }
        // Returns when no bridge is current, for example after onActivityDestroy has cleared
        // simpleName.
        if (simpleName == null) {
            return;
        }
        if (null == jsToJavaInterfaceMap.get(simpleName)) {
            return;
        }
        // Mode 1 leaves the page untouched; any other mode forwards the switch to the current
        // bridge's WebView, and exceptions from that call are only logged.
        if (monitorMode != 1) {//1为卡片机模式
            try {
                WebViewJsInterface.javaToJsInterface(jsToJavaInterface.webView, isMonitor);
            } catch (Exception e) {
                ATLog.e(TAG, "isMonitor() -> Exception:!" + e.getMessage());

            }

        }

    }


    /**
     * 注入到webView中
     */
    public static void webViewInjectjs(WebView webView) {
        // Builds a script that appends a script element whose src is the configured URL; the page
        // then loads that URL itself, after the javascript: URL runs.
        String js = "var newscript = document.createElement(\"script\");";
        js += "newscript.src=\"" + ApexCache.getInstance().getJavaScripturl() + "\";";
        js += "document.body.appendChild(newscript);";
        webView.loadUrl("javascript:" + js);
    }

    public boolean getSimpleNameIsEquals(String mSimpleName) {

        return false;


    }

}
