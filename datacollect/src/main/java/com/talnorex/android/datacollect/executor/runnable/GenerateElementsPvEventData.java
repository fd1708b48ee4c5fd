/*
 * Counts how often each configured element of one page becomes visible, and stores those counts as
 * one delayed report event when the page exits. run() loads the element paths for the page from
 * config and creates an ElementPvState for each path. It also hooks layout, window-focus and
 * scroll callbacks on the content view. Each layout pass, each focus gain and each pause in
 * scrolling calls calculateElementsPv, which updates the shown flags and counts. onPageExit,
 * delivered through AnalyticsListenerController, unhooks the callbacks and serializes the counts.
 */
package com.talnorex.android.datacollect.executor.runnable;

import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;

import com.talnorex.android.datacollect.changelistener.AnalyticsListenerController;
import com.talnorex.android.datacollect.changelistener.OnPvEventsChangeListener;
import com.talnorex.android.datacollect.model.bean.TrackEvent;
import com.talnorex.android.datacollect.model.bean.event.ElemPvEventData;
import com.talnorex.android.datacollect.model.bean.pv.ElementPvState;
import com.talnorex.android.datacollect.model.db.DbDao;
import com.talnorex.android.datacollect.utils.ATLog;
import com.talnorex.android.datacollect.utils.ConfigUtils;
import com.talnorex.android.datacollect.utils.GsonUtils;
import com.talnorex.android.datacollect.utils.MD5Utils;
import com.talnorex.android.datacollect.utils.SystemUtils;
import com.talnorex.android.datacollect.utils.WidgetPvUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Desc: 监听页面上指定的控件是否显示在了用户界面上了
 */
@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
public class GenerateElementsPvEventData implements Runnable, OnPvEventsChangeListener,
        ViewTreeObserver.OnGlobalLayoutListener, ViewTreeObserver.OnWindowFocusChangeListener,
        ViewTreeObserver.OnScrollChangedListener{

    private static final String TAG = GenerateElementsPvEventData.class.getSimpleName();

    /**
     * Keyed by the path hash from config; each value holds the cached view, its lookup path, a
     * shown flag and the count as a decimal string. It stays null until run() finds config for the
     * page, so any callback before that does nothing.
     */
    private Map<String, ElementPvState> mElementPvStates;
    private String mPageName;

    /**
     * Quiet time in milliseconds after the last scroll change before visibility is checked again.
     */
    private static final int CHECK_SCROLL_CHANGE_DELAY_MILLIS = 80;
    private static final int MSG_SCROLL = 1;
    private View mContentView;
    /**
     * View that received the scroll listener, as returned by WidgetPvUtils; onPageExit removes the
     * listener from it, and null means there is nothing to remove.
     */
    private View mAddedListenerView;

    public GenerateElementsPvEventData(String pageName, View contentView) {
        mPageName = pageName;
        mContentView = contentView;
    }

    /**
     * Built during construction with the constructing thread's Looper, so this object must be
     * created on a thread that has one, or the Handler constructor throws; checks then run on that
     * thread.
     */
    private final Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what != MSG_SCROLL) {
                return false;
            }
            calculateElementsPv();
            return true;
        }
    });

    /**
     * Debounces scrolling: each call drops the pending check and schedules a new one 80 ms out, so
     * scroll changes at 0, 30 and 60 ms lead to a single check at 140 ms.
     */
    private void resetTiming() {
        mHandler.removeMessages(MSG_SCROLL);
        mHandler.sendEmptyMessageDelayed(MSG_SCROLL, CHECK_SCROLL_CHANGE_DELAY_MILLIS);
    }

    @Override
    public void run() {
        //1. 要求传入的页面名称不为空
        if (TextUtils.isEmpty(mPageName) || null == mContentView) {
            ATLog.e(TAG, "run() -> mPageName or mContentView is null!");
            return;
        }

        // Registered before the config lookup, so onPageExit still reaches this object when the
        // page has no configured elements; it then unregisters and stops at its empty-state check.
        AnalyticsListenerController.getInstance().addOnPvEventsChangeListener(this);

        //2. 获取当前页面相关的全部埋点控件路径
        String pageNameMD5 = MD5Utils.getMD5(mPageName);
        // Config is looked up by the MD5 of the page name and maps each path hash to the path
        // later passed to findViewByPath.
        Map<String, String> configElemPvBean = ConfigUtils.getConfigElemPvBean(pageNameMD5);
        if (null == configElemPvBean || configElemPvBean.isEmpty()) {
            ATLog.e(TAG, "run() -> configElemPvBean is null or empty!");
            return;
        }
        //3. 将指定控件展示情况记录类 ElementPvState 进行初始化并保存
        mElementPvStates = new ConcurrentHashMap<>();

        // ViewTreeObserver throws IllegalStateException when it is no longer alive; run() then
        // stops with the map empty, so nothing is ever counted or reported.
        try {
            mContentView.getViewTreeObserver().addOnGlobalLayoutListener(this);
            mContentView.getViewTreeObserver().addOnWindowFocusChangeListener(this);
        }catch (Exception e){
            ATLog.e(TAG, "run() -> addOnGlobalLayoutListener or OnWindowFocusChangeListenerException:"+e.getMessage());
            return;
        }

        //为内容视图中的可滚动控件添加滑动监听
        mAddedListenerView = WidgetPvUtils.addScrollListenerForScrollView(mContentView, this);

        for (Map.Entry<String, String> viewPath : configElemPvBean.entrySet()) {
            if (null == viewPath) {
                ATLog.e(TAG, "run() -> viewPath is null!");
                continue;
            }
            String viewPathMD5 = viewPath.getKey();
            String path = viewPath.getValue();
            if (TextUtils.isEmpty(viewPathMD5) || TextUtils.isEmpty(path)) {
                ATLog.e(TAG, "run() -> viewPathMD5 or path is null or empty!");
                continue;
            }

            // The result is only a first guess: calculateElementsPv resolves the path again
            // whenever the cached view is not visible.
            View targetView = ConfigUtils.findViewByPath(mContentView, path);
            ElementPvState elementPvState = new ElementPvState();
            elementPvState.setObjRef(targetView);
            elementPvState.setFindPath(path);
            // Starting hidden at "0" makes the first visible check record one impression.
            elementPvState.setShow(false);
            elementPvState.setImpressions("0");
            mElementPvStates.put(viewPathMD5, elementPvState);
        }
    }

    /**
     * Runs on every layout pass without debouncing, so elements that a layout change makes visible
     * are counted even when nothing scrolls.
     */
    @Override
    public void onGlobalLayout() {
        ATLog.v(TAG, "onGlobalLayout() mPageName:"+mPageName);
        calculateElementsPv();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        ATLog.v(TAG, "onWindowFocusChanged() mPageName:"+mPageName+", hasFocus:"+hasFocus);
        // Only gaining focus triggers a check; elements still flagged as shown are not counted
        // again on return.
        if (hasFocus){
            calculateElementsPv();
        }
    }

    @Override
    public void onScrollChanged() {
        resetTiming();
    }

    /**
     * 计算指定哪些控件在用户界面上展示过的逻辑
     */
    private void calculateElementsPv(){
        // Null or empty until run() has built the states.
        if (null == mElementPvStates || mElementPvStates.isEmpty()) {
            ATLog.e(TAG, "calculateElementsPv() -> mElementPvStates is null or empty!");
            return;
        }

        //1. 检查用户是否能看到这些指定的控件
        for (Map.Entry<String, ElementPvState> elementPvStateEntry : mElementPvStates.entrySet()) {
            if (null == elementPvStateEntry) {
                ATLog.e(TAG, "calculateElementsPv() -> elementPvStateEntry is null!");
                continue;
            }

            ElementPvState elementPvState = elementPvStateEntry.getValue();
            if (null == elementPvState) {
                ATLog.e(TAG, "calculateElementsPv() -> elementPvState is null!");
                continue;
            }

            // Counts are kept as strings; an empty or non-numeric value makes the loop skip the
            // element unchanged.
            String impressionsStr = elementPvState.getImpressions();
            if (TextUtils.isEmpty(impressionsStr)) {
                ATLog.e(TAG, "calculateElementsPv() ->impressionsStr is null or empty!");
                continue;
            }
            int impressions;
            try {
                impressions = Integer.valueOf(impressionsStr);

            }catch (NumberFormatException e){
                ATLog.v(TAG, "calculateElementsPv() -> NumberFormatException:"+e.getMessage());
                continue;
            }

            // An element counts once per visible stretch: hidden to visible adds one and sets
            // show, staying visible adds nothing. Only a check that finds it hidden clears show.
            // For example "0" becomes "1" when first seen, stays "1" while on screen, and becomes
            // "2" if it is later found hidden and then visible again.
            View objRef = elementPvState.getObjRef();
            boolean viewVisibleToUser = SystemUtils.isViewVisibleToUser(objRef);
            //如果第一次查找就是控件显示,那么引用不会发生变化,无需查找
            if (viewVisibleToUser){
                boolean show = elementPvState.isShow();
                if(show){
                    continue;
                }
                elementPvState.setShow(true);
                elementPvState.setImpressions(String.valueOf(impressions+1));
            }else{
                // The cached view failed the check, so the path is resolved again in case that
                // view was replaced; a visible result becomes the new cached reference.
                View viewByPath = ConfigUtils.findViewByPath(mContentView, elementPvState.getFindPath());
                viewVisibleToUser = SystemUtils.isViewVisibleToUser(viewByPath);
                if (viewVisibleToUser){
                    elementPvState.setObjRef(viewByPath);
                    boolean show = elementPvState.isShow();
                    if(show){
                        continue;
                    }
                    elementPvState.setShow(true);
                    elementPvState.setImpressions(String.valueOf(impressions+1));
                }else{
                    // Clearing show here is what allows the next visible check to add another
                    // impression.
                    elementPvState.setShow(false);
                }

            }
        }
    }

    @Override
    public void onPageExit(String pageName) {
        // Exits of other pages are ignored; a null mPageName is not handled here.
        if (!mPageName.equals(pageName)) {
            ATLog.e(TAG, "onPageExit() -> not this page:" + mPageName + " exit!");
            return;
        }

        // Unregistered before the state checks, so this object stops receiving exits even when it
        // has nothing to report.
        AnalyticsListenerController.getInstance().removeOnPvEventsChangeListener(this);

        if (null == mElementPvStates || mElementPvStates.isEmpty()) {
            ATLog.e(TAG, "onPageExit() -> mElementPvStates is null or empty!");
            return;
        }

        if (null == mContentView) {
            ATLog.e(TAG, "onPageExit() -> mContentView is null!");
            return;
        }

        // Removal failures are only logged, so the report below is still written.
        try {
            mContentView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            mContentView.getViewTreeObserver().removeOnWindowFocusChangeListener(this);
        }catch (Exception e){
            ATLog.e(TAG, "run() -> remove GlobalLayoutListener or WindowFocusChangeListener Exception:"+e.getMessage());
        }
        if (null != mAddedListenerView){
            try {
                mAddedListenerView.getViewTreeObserver().removeOnScrollChangedListener(this);
            }catch (Exception e){
                ATLog.e(TAG, "removeOnScrollChangedListener Exception:"+e.getMessage());
            }
        }

        //此时生成成PV事件
        HashMap<String, String> elemPvs = new HashMap<>();
        // Takes every stored count, including "0" for elements never seen, keyed by path hash.
        for (Map.Entry<String, ElementPvState> elementPvStateEntry : mElementPvStates.entrySet()) {
            if (null == elementPvStateEntry) {
                ATLog.e(TAG, "elementPvStateEntry is null!");
                continue;
            }
            String viewPathMD5 = elementPvStateEntry.getKey();
            if (TextUtils.isEmpty(viewPathMD5)) {
                ATLog.e(TAG, "viewPathMD5 is null or empty!");
                continue;
            }
            ElementPvState elementPvState = elementPvStateEntry.getValue();
            if (null == elementPvState) {
                ATLog.e(TAG, "elementPvState is null!");
                continue;
            }
            elemPvs.put(viewPathMD5, elementPvState.getImpressions());
        }
        ElemPvEventData.ValueBean valueBean = new ElemPvEventData.ValueBean();
        valueBean.setPageClassName(mPageName);
        valueBean.setElemPvs(elemPvs);
        ElemPvEventData elemPvEventData = new ElemPvEventData();
        elemPvEventData.setValue(valueBean);
        // One event per page exit: label "elements_pv", event type 5, mode 0, with JSON holding
        // the page name and the hash-to-count map.
        TrackEvent trackEvent = new TrackEvent.EventBuilder()
                .setMode(0)
                .setEventType(5)
                .setLabel("elements_pv")
                .setValue(GsonUtils.toJsonStr(elemPvEventData))
                .build();
        // Stored in the "delay_report" table with the current time in milliseconds; this class
        // sends nothing itself.
        DbDao.getInstance().insert("delay_report", trackEvent, System.currentTimeMillis());
    }
}
