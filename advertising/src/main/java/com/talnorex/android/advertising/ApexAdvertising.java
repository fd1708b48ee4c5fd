/*
 * Shows configured advertising popups on app pages by listening to activity, fragment and click
 * hooks from the collection SDK. Popups live in PopupCache keyed by the MD5 of a page class name,
 * the MD5 of a clicked view path, or the literal key "all" for a global popup. A click on a view
 * with a popup arms ApexPopupViewManage, which is shared state; a later page resume then shows
 * that armed popup instead of the page's own one. Otherwise a resume shows the page's own popup,
 * then falls back to "all" for activities. Images are downloaded in the background through
 * TaskController before or alongside display, and a pause cancels any pending countdown.
 */
package com.talnorex.android.advertising;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.talnorex.android.advertising.executor.runnable.DownImageData;
import com.talnorex.android.advertising.executor.runnable.InitAdvertisingData;
import com.talnorex.android.advertising.global.Constant;
import com.talnorex.android.advertising.global.PopupCache;
import com.talnorex.android.advertising.model.bean.PopupConfigBean;
import com.talnorex.android.advertising.view.ApexPopupViewManage;
import com.talnorex.android.core.api.executor.TaskController;
import com.talnorex.android.core.api.IAddSdk;
import com.talnorex.android.core.api.callback.ApexActivityLifecycleCallbacks;
import com.talnorex.android.core.api.callback.ApexIFragmentCallback;
import com.talnorex.android.core.api.callback.ApexOnEventListener;
import com.talnorex.android.core.api.mode.Config;
import com.talnorex.android.datacollect.external.ApexCollectSDKExternalTools;
import com.talnorex.android.basesdk.global.ApexBaseCache;
import com.talnorex.android.basesdk.utils.ABLog;
import com.talnorex.android.datacollect.utils.MD5Utils;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;
import java.util.Stack;

public class ApexAdvertising implements ApexActivityLifecycleCallbacks,
        ApexOnEventListener, IAddSdk, ApexIFragmentCallback {
    private static final String TAG = ApexAdvertising.class.getSimpleName();
    /**
     * Optional override for PopupCache's server root; read only inside initdata, so it must be set
     * before init runs.
     */
    private String serverRoot;
    /**
     * Optional override for the verifier value; like serverRoot, it only takes effect if set
     * before init.
     */
    private String serverVerifierSdk;
    /**
     * Order matters: initdata fills PopupCache and the verifier settings before this object
     * registers as hook listener and before the InitAdvertisingData task is submitted.
     */
    public void init() {
        initdata();
        ApexCollectSDKExternalTools.setApexActivityLifecycleCallbacks(this);
        ApexCollectSDKExternalTools.setApexIFragmentCallback(this);
        ApexCollectSDKExternalTools.setApexOnEventListener(this);
        TaskController.getInstance().submit(new InitAdvertisingData());

    }

    /**
     * Started by the SDK once the remote config has arrived (flag 100).
     */
    @Override
    public void initSdk(Context context, Config config, String appKey) {
        init();
    }

    @Override
    public int getInitSdkFlag() {
        return 100;
    }

    @Override
    public int initDefaultConfig() {
        return 0;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // When the cache reports popups closed, every hook in this class returns at once and does
        // nothing else.
        if(PopupCache.getInstance().isClosePopup()){
            return;
        }
        String pageClassName = activity.getClass().getName();
        // Popups for a page are keyed by the MD5 of its fully qualified class name, not by the
        // name itself.
        String pageClassNameMd5 = MD5Utils.getMD5(pageClassName);
        ABLog.e(TAG, "onActivityCreated pageClassName="+pageClassName);
        ABLog.e(TAG, "pageClassNameMd5="+pageClassNameMd5);
        ABLog.e(TAG, "getClickShowPopupMd5="+ApexPopupViewManage.getInstance().getClickShowPopupMd5());
        // A hash equal to "error_md5" is never used as a popup key; the hook stops here.
        if(pageClassNameMd5.equals("error_md5")){
            return;
        }
        // Starts the image download for the page's own popup at creation, ahead of the resume that
        // may display it; only clickPop entries are fetched.
        if (isHavePopup(pageClassNameMd5)) {
            PopupConfigBean.PopupBean popupBean = PopupCache.getInstance().getMapPopupBean().get(pageClassNameMd5);
            if (popupBean.isClickPop()) {
                TaskController.getInstance().submit(new DownImageData(popupBean.getAdImgUrl()));
            }
        }
        //下载全局图片
        if (isHavePopup("all")) {
            // The global "all" popup's image is fetched on every created activity, even when the
            // page has its own popup.
            PopupConfigBean.PopupBean popupBean = PopupCache.getInstance().getMapPopupBean().get("all");
            if (popupBean.isClickPop()) {
                TaskController.getInstance().submit(new DownImageData(popupBean.getAdImgUrl()));
            }
        }
    }

    @Override
    public void onActivityStarted(Activity activity, int visibleActivityCount) {

    }

    @Override
    public void onActivityResumed(Activity activity, String activityName, long pvStartTime) {
        if(PopupCache.getInstance().isClosePopup()){
            return;
        }
        String pageClassName = activity.getClass().getName();
        String pageClassNameMd5 = MD5Utils.getMD5(pageClassName);

        if(pageClassNameMd5.equals("error_md5")){
            return;
        }
        ABLog.w(TAG, "onActivityResumed pageClassName="+pageClassName);
        ABLog.w(TAG, "pageClassNameMd5="+pageClassNameMd5);
        ABLog.w(TAG, "getClickShowPopupMd5="+ApexPopupViewManage.getInstance().getClickShowPopupMd5());
        // Three cases in order: first an armed click popup, whose key comes from the manager and
        // whose triggerPage is passed on; then this page's own popup keyed by its hash; then the
        // "all" popup unless selectHiddenPage suppresses it. Each get().isClickPop() relies on
        // isHavePopup having just proven the entry exists, through && short-circuiting.
        if (ApexPopupViewManage.getInstance().showClickPopup(pageClassName)&& isHavePopup(ApexPopupViewManage.getInstance().getClickShowPopupMd5())
                && PopupCache.getInstance().getMapPopupBean().get
                                (ApexPopupViewManage.getInstance().getClickShowPopupMd5()).isClickPop()) {
            PopupConfigBean.PopupBean popupBean = PopupCache.getInstance().getMapPopupBean().get
                                (ApexPopupViewManage.getInstance().getClickShowPopupMd5());
            // getContentView may return null when the window or content view is missing; the value
            // is passed on unchecked.
            ViewGroup contentView = (ViewGroup) getContentView(activity);
            ApexPopupViewManage.getInstance().startCountDownTimerAddPopup(contentView,
                    popupBean.getTriggerPage(), pageClassName);
        }else {
            //展示当前页面弹层
            if (isHavePopup(pageClassNameMd5)&&
                    PopupCache.getInstance().getMapPopupBean().get(pageClassNameMd5).isClickPop()) {
                ViewGroup contentView = (ViewGroup) getContentView(activity);
                ApexPopupViewManage.getInstance().startCountDownTimerAddPopup(contentView, pageClassNameMd5, pageClassName);
            }else{
                // Example: with "all" present and selectHiddenPageName "com.x.Login", resuming
                // com.x.Login shows nothing here, while com.x.Main gets the global popup.
                if (isHavePopup("all")&&!selectHiddenPage(pageClassName)) {
                    PopupConfigBean.PopupBean popupBean = PopupCache.getInstance().getMapPopupBean().get("all");
                    if (popupBean.isClickPop()) {
                        ViewGroup contentView = (ViewGroup) getContentView(activity);
                        ApexPopupViewManage.getInstance().startCountDownTimerAddPopup(contentView, popupBean.getTriggerPage(), pageClassName);
                    }
                }
            }
        }
    }

    @Override
    public void onActivityPaused(Activity activity, String activityName, long pvEndTime) {
        // Cancels the countdown a resume may have started, so the popup is not added after the
        // page has paused.
        ApexPopupViewManage.getInstance().cancelCountDownTimer();
    }


    @Override
    public void onActivityStopped(Activity activity, int visibleActivityCount) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }
    /**
     * Read on every resume rather than at init, so setSelectHiddenPageName can change it at any
     * time.
     */
    private String selectHiddenPageName;
    /**
     * Returns true when the global "all" popup must be suppressed on this page. With no hidden
     * page name (or no page name), it hides only when ApexBaseCache reports an empty reference.
     * Otherwise it hides only the page whose name matches exactly.
     */
    private boolean selectHiddenPage(String pageName) {
        // Example: hidden name null and an empty reference gives true, so "all" is hidden
        // everywhere; hidden name null and a non-empty reference gives false; hidden name
        // "com.x.Login" gives true only for that exact page.
        if(TextUtils.isEmpty(selectHiddenPageName)||TextUtils.isEmpty(pageName)){
            if(TextUtils.isEmpty(ApexBaseCache.getInstance().getReference())){
                return true;//全局隐藏
            }
        }else{
            if(selectHiddenPageName.equals(pageName)){//过滤界面隐藏 广告
                return true;
            }
        }
        return false;
    }
    @Override
    public boolean onItemClickAop(String pageClassName, ArrayList<String> viewPath,
                                  View view, Object position, String fragmentName, int pos) {
        if(PopupCache.getInstance().isClosePopup()){
            return false;
        }
        // A null or empty view path cannot identify a popup, so no lookup is made.
        if(null==viewPath||viewPath.size()==0){
            return false;
        }
        // Only the first element of the view path is hashed; the remaining elements never affect
        // the popup key.
        String viewPathMd5 = MD5Utils.getMD5(viewPath.get(0));
        ABLog.i(TAG, "onItemClickAop pageClassName="+pageClassName);
        ABLog.i(TAG, "onItemClickAop="+viewPathMd5);
        ABLog.i(TAG, "onItemClickAop="+ApexPopupViewManage.getInstance().getClickShowPopupMd5());
        if(viewPathMd5.equals("error_md5")){
            return false;
        }
        if(!isHavePopup(viewPathMd5)){
            return false;
        }else{
            // Arms the manager with a flag, the popup key and the page where the click happened,
            // and prefetches the image; showing waits for a later resume that showClickPopup
            // accepts.
            PopupConfigBean.PopupBean popupBean =PopupCache.getInstance().getMapPopupBean().get(viewPathMd5);
            if(popupBean.isClickPop()){
                ApexPopupViewManage.getInstance().setClickShowPopup(true);
                ApexPopupViewManage.getInstance().setClickShowPopupMd5(viewPathMd5);
                ApexPopupViewManage.getInstance().setClickCurrentpage(pageClassName);
                //下载跳转界面
                TaskController.getInstance().submit(new DownImageData(popupBean.getAdImgUrl()));
            }
        }
        // Every path through this method returns false.
        return false;
    }

    /**
     * True only when the key is non-null, the cache map exists and it has a non-null entry for the
     * key. Callers then call get() again, which assumes the map has not changed in between.
     */
    public boolean isHavePopup(String popupKey) {
        if(null==popupKey){
            return false;
        }
        if(null== PopupCache.getInstance().getMapPopupBean()){
            return false;
        }
        PopupConfigBean.PopupBean popupBean = PopupCache.getInstance().getMapPopupBean().get(popupKey);
        if(null==popupBean){
            return false;
        }
        return true;
    }

    /**
     * Same steps as onItemClickAop for plain clicks: hash the first view path element, and if it
     * maps to a clickPop entry, arm the click popup and download its image.
     */
    @Override
    public boolean onClickAop(String pageClassName, ArrayList<String> viewPath, View view) {
        if(PopupCache.getInstance().isClosePopup()){
            return false;
        }
        if(null==viewPath||viewPath.size()==0){
            return false;
        }
        String viewPathMd5 = MD5Utils.getMD5(viewPath.get(0));
        ABLog.i(TAG, "onClickAop pageClassName="+pageClassName);
        ABLog.i(TAG, "onClickAop="+viewPathMd5);
        ABLog.i(TAG, "onClickAop="+ApexPopupViewManage.getInstance().getClickShowPopupMd5());
        if(viewPathMd5.equals("error_md5")){
            return false;
        }
        if(!isHavePopup(viewPathMd5)){
            return false;
        }else{
            PopupConfigBean.PopupBean popupBean =PopupCache.getInstance().getMapPopupBean().get(viewPathMd5);
            if(popupBean.isClickPop()){
                ApexPopupViewManage.getInstance().setClickShowPopup(true);
                ApexPopupViewManage.getInstance().setClickShowPopupMd5(viewPathMd5);
                ApexPopupViewManage.getInstance().setClickCurrentpage(pageClassName);
                //下载跳转界面
                TaskController.getInstance().submit(new DownImageData(popupBean.getAdImgUrl()));
            }
        }
        return false;
    }
    /**
     * Returns the activity's android.R.id.content view only when it is a ViewGroup, so callers can
     * cast it; every failure logs and returns null.
     */
    private View getContentView(Activity activity) {
        if (null == activity) {
            ABLog.e(TAG, "handleWidgetPv() -> activity is null!");
            return null;
        }
        Window window = activity.getWindow();
        if (null == window) {
            ABLog.e(TAG, "handleWidgetPv() -> window is null!");
            return null;
        }
        View contentView = window.getDecorView().findViewById(android.R.id.content);
        if (null == contentView) {
            ABLog.e(TAG, "handleWidgetPv() -> contentView is null!");
            return null;
        }
        if (!(contentView instanceof ViewGroup)) {
            ABLog.e(TAG, "handleWidgetPv() -> contentView is not viewGroup!");
            return null;
        }
        return contentView;
    }

    private String getReference() {
        Map<Integer, Stack<Map<String, Boolean>>> tasks = ApexCollectSDKExternalTools.getTasks();
        int[] foreground = ApexCollectSDKExternalTools.getForegroundTask();
        if (null == tasks) {
            ABLog.e(TAG, "getReference()-> tasks is null");
            return "";
        }

        if (null == foreground) {
            ABLog.e(TAG, "getReference() foreground is null");
            return "";
        }

        Stack<Map<String, Boolean>> task = tasks.get(foreground[0]);
        if (null == task || task.isEmpty()) {
            ABLog.e(TAG, "getReference()-> task is empty");
            return "";
        }

        Stack<String> activityStack = new Stack<>();
        for (Map<String, Boolean> map : task) {
            if (null == map) {
                ABLog.e(TAG, "getReference()-> map is null");
                return "";
            }

            Set<String> keySet = map.keySet();
            if (1 != keySet.size()) {
                ABLog.e(TAG, "getReference()-> key.size only can be 1");
                return "";
            }

            String[] key = keySet.toArray(new String[1]);
            Boolean isActivity = map.get(key[0]);
            if (null == isActivity) {
                ABLog.e(TAG, "getReference()-> map has null element");
                return "";
            }
            if (isActivity) {
                activityStack.push(key[0]);
            }
        }
        if (0 == activityStack.size() || 1 == activityStack.size()) {
            return "";
        }
        activityStack.pop();
        String reference = activityStack.peek();
        return reference == null ? "" : reference;

    }
    /**
     * Each value falls back to a built-in default only when unset or empty, as judged by
     * TextUtils.isEmpty.
     */
    private void initdata() {
        if (TextUtils.isEmpty(serverRoot)) {
            PopupCache.getInstance().setServerRoot("https://popup-test.example/nexus-analytics-config/popupAd/popupAds");
        } else {
            PopupCache.getInstance().setServerRoot(serverRoot);
        }
        //设置保存调试参数
        if (TextUtils.isEmpty(serverVerifierSdk)) {
            ApexCollectSDKExternalTools.setmPopupVerifierSdk("popup-test.example");
        } else {
            ApexCollectSDKExternalTools.setmPopupVerifierSdk(serverVerifierSdk);
        }
        ApexCollectSDKExternalTools.setVerifyHost("*");
    }

    public ApexAdvertising setAdversingSwitch() {
        Constant.APEX_ADVERTISING_SWITCH_OFF = "on";
        return this;
    }

    /**
     * The setters return this for chaining; serverRoot and serverVerifierSdk must be chained
     * before initSdk or init.
     */
    public ApexAdvertising setServerRoot(String serverRoot) {
        this.serverRoot = serverRoot;
        return this;
    }
    public ApexAdvertising setServerVerifierSdk(String serverVerifierSdk){
        this.serverVerifierSdk = serverVerifierSdk;
        return this;
    }

    @Override
    public void fragmentOnViewCreatedAop(Object fragment, View rootView) {

    }

    @Override
    public void onFragmentPauseAop(Object fragment, boolean isFragmentResumed, Activity activity, String pageClassName) {

    }

    @Override
    public void setFragmentUserVisibleHint(Object fragment, boolean isVisibleToUser, String pageName) {

    }

    @Override
    public void onFragmentHiddenChanged(Object fragment, boolean hidden, String pageName) {

    }

    @Override
    public void onFragmentDestroyAop(Object fragment, Activity activity) {

    }

    /**
     * Fragments consider only the armed click popup and the fragment's own popup. Unlike
     * activities, they have no fallback to the global "all" entry. Framework and support
     * fragments both arrive here.
     */
    @Override
    public void onFragmentResumeAop(Object fragment, boolean userVisibleHint, Activity activity, String pageClassName) {
        if(PopupCache.getInstance().isClosePopup()){
            return;
        }
        // The hook names the fragment "Activity::Fragment#instance"; the popup is keyed by the page.
        String pageClassNameMd5 = MD5Utils.getMD5(pageClassName.split("#")[0]);
        // Unlike activities, the fragment path always submits the image download itself in both
        // branches, just before it starts the countdown.
        if(pageClassNameMd5.equals("error_md5")){
            return;
        }
        ABLog.i(TAG, "onFragmentResumeAop pageClassName="+pageClassName);
        ABLog.i(TAG, "pageClassNameMd5="+pageClassNameMd5);
        ABLog.i(TAG, "getClickShowPopupMd5="+ApexPopupViewManage.getInstance().getClickShowPopupMd5());
        if (ApexPopupViewManage.getInstance().showClickPopup(pageClassName)&& isHavePopup(ApexPopupViewManage.getInstance().getClickShowPopupMd5())
                && PopupCache.getInstance().getMapPopupBean().get
                    (ApexPopupViewManage.getInstance().getClickShowPopupMd5()).isClickPop()) {
            // The armed popup is shown with its triggerPage as the key, while the full
            // pageClassName, suffix included, is what the manager receives as the page.
            PopupConfigBean.PopupBean popupBean = PopupCache.getInstance().getMapPopupBean().get
                    (ApexPopupViewManage.getInstance().getClickShowPopupMd5());
//      下载启动图片
            TaskController.getInstance().submit(new DownImageData(popupBean.getAdImgUrl()));
            ViewGroup contentView = (ViewGroup) getContentView(activity);
            ApexPopupViewManage.getInstance().startCountDownTimerAddPopup(contentView, popupBean.getTriggerPage(), pageClassName);
        } else {
            //展示当前页面弹层
            if (isHavePopup(pageClassNameMd5)) {
                // With no armed popup and no entry for this fragment's hash, nothing is shown,
                // since fragments have no fallback to "all".
                PopupConfigBean.PopupBean popupBean = PopupCache.getInstance().getMapPopupBean().get(pageClassNameMd5);
                if (popupBean.isClickPop()) {
                    TaskController.getInstance().submit(new DownImageData(popupBean.getAdImgUrl()));
                    ViewGroup contentView = (ViewGroup) getContentView(activity);
                    ApexPopupViewManage.getInstance().startCountDownTimerAddPopup(contentView, pageClassNameMd5, pageClassName);
                }
            }
        }
    }

    /**
     * Setting null or empty makes selectHiddenPage decide by ApexBaseCache's reference instead of
     * by page name.
     */
    public ApexAdvertising setSelectHiddenPageName(String selectHiddenPageName) {
        this.selectHiddenPageName = selectHiddenPageName;
        return this;
    }
}
