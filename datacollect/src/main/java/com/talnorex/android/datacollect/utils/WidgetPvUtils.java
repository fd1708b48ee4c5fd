/*
 * Wires page-view and element-exposure tracking onto an activity's view tree. handleWidgetPv
 * resolves the content view and passes it to four handlers, each submitting a background runnable
 * to the TaskController singleton. The three list handlers first look up per-page config keyed by
 * the MD5 of the page name and do nothing when none exists. Each runnable has a separate variant
 * chosen below API 18. The other public methods are standalone helpers for scroll hooks,
 * reflective adapter reads and WebView JS bridging.
 */
package com.talnorex.android.datacollect.utils;

import android.app.Activity;
import android.os.Build;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ScrollView;

import com.talnorex.android.datacollect.executor.TaskController;
import com.talnorex.android.datacollect.executor.runnable.ExpandableListPvEventsListener;
import com.talnorex.android.datacollect.executor.runnable.ExpandableListPvEventsListenerLessThan18;
import com.talnorex.android.datacollect.executor.runnable.GenerateElementsPvEventData;
import com.talnorex.android.datacollect.executor.runnable.GenerateElementsPvEventDataLessThan18;
import com.talnorex.android.datacollect.executor.runnable.ListPvEventsListener;
import com.talnorex.android.datacollect.executor.runnable.ListPvEventsListenerLessThan18;
import com.talnorex.android.datacollect.executor.runnable.RecyclerViewPvEventsListener;
import com.talnorex.android.datacollect.executor.runnable.RecyclerViewPvEventsListenerLessThan18;
import com.talnorex.android.datacollect.webview.WebViewJsInterface;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class WidgetPvUtils {

    private static final String TAG
            = WidgetPvUtils.class.getSimpleName();
    /**
     * Depth-first, pre-order search below root for the first ScrollView or NestedScrollView; the
     * listener goes on that view's ViewTreeObserver and the view is returned. Root itself is never
     * tested, and a null or non-ViewGroup root yields null. Example: content -> LinearLayout ->
     * [TextView, ScrollView] tests the LinearLayout, recurses into it, gets null from the TextView
     * leaf, then matches and returns the ScrollView.
     */
    public static View addScrollListenerForScrollView(View root
            , ViewTreeObserver.OnScrollChangedListener onScrollChangedListener) {

        if (null == root) {
            ATLog.e(TAG, "addScrollListenerForScrollView() -> view is null!");
            return null;
        }
        if (!(root instanceof ViewGroup)) {
            return null;
        }
        for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
            View child = ((ViewGroup) root).getChildAt(i);
            if (null == child) {
                ATLog.e(TAG, "addScrollListenerForScrollView() -> childAt is null!");
                continue;
            }
            //默认寻找到第一个ScrollView
            if (child instanceof ScrollView || child instanceof NestedScrollView) {
                try {
                    child.getViewTreeObserver().addOnScrollChangedListener(onScrollChangedListener);
                    return child;
                } catch (Exception ex) {
                    ATLog.e(TAG, "addOnScrollChangedListener Exception:" + ex.getMessage());
                }
            }
            // Reached for non-matching children and for a scroll view whose registration threw. A
            // hit anywhere in this subtree ends the whole search before later siblings are
            // visited.
            View scrollView = addScrollListenerForScrollView( child, onScrollChangedListener);
            if (null != scrollView) {
                return scrollView;
            }
        }
        return null;
    }

    /**
     * 通过字段名反射读取adapter中List字段的第id项数据
     */
    public static Object getAdapterData(RecyclerView.Adapter adapter, Object index, int id){
        // Reads a List field by name from the adapter's runtime class and returns its element at
        // id. getDeclaredField sees only fields declared on that exact class, so a list declared
        // on a parent adapter class gives NoSuchFieldException and null. A non-String index or a
        // non-List field also yields null. id must lie inside the list, since only the four
        // reflective exceptions are caught.
        Field field = null;
        if (!(index instanceof String)){
            ATLog.e(TAG, "getAdapterData() -> incorrect field name,"
                    + " data should be String !");
            return null;
        }

        String fieldName = (String)index;
        try {
            field = adapter.getClass().getDeclaredField(fieldName);
            // Lets a private field be read. Without it, field.get throws IllegalAccessException
            // for such a field and the method returns null.
            field.setAccessible(true);
            Object reObj = field.get(adapter);
            if (!(reObj instanceof List)){
                return null;
            }
            List reList = (List)field.get(adapter);
            ATLog.i(TAG, "getAdapterData() -> list -> index: " + id + " data: " + reList.get(id));
            return reList.get(id);
        } catch (NoSuchFieldException e) {
            ATLog.e(TAG, "getAdapterData() ->  Exception: " + e.getMessage());
            return null;
        } catch (IllegalArgumentException e) {
            ATLog.e(TAG, "getAdapterData() ->  Exception: " + e.getMessage());
            return null;
        } catch (IllegalAccessException e) {
            ATLog.e(TAG, "getAdapterData() ->  Exception: " + e.getMessage());
            return null;
        } catch (SecurityException e){
            ATLog.e(TAG, "getAdapterData() ->  Exception: " + e.getMessage());
            return null;
        }
    }



    /**
     * Entry point for a shown page. It stops with a log line when the activity, its window or its
     * content view is missing, or when the content view is not a ViewGroup. Element exposure then
     * runs unconditionally. The recycler, list and expandable handlers receive hidden as their
     * isFragment flag, and each may skip when the page has no config.
     */
    public static void handleWidgetPv(Activity activity, String canonicalName, boolean hidden){

        if (null == activity) {
            ATLog.e(TAG, "handleWidgetPv() -> activity is null!");
            return;
        }
        Window window = activity.getWindow();
        if (null == window) {
            ATLog.e(TAG, "handleWidgetPv() -> window is null!");
            return;
        }
        // android.R.id.content is the frame holding the activity's own layout, so the scans start
        // below the window decor.
        View contentView = window.getDecorView().findViewById(android.R.id.content);


        if (null == contentView) {
            ATLog.e(TAG, "handleWidgetPv() -> contentView is null!");
            return;
        }
        if (!(contentView instanceof ViewGroup)) {
            ATLog.e(TAG, "handleWidgetPv() -> contentView is not viewGroup!");
            return;
        }


        handleElemPv(canonicalName, contentView);
        handleRecyclerPv(canonicalName, contentView, hidden);
        handleListPv(canonicalName, contentView, hidden);
        handleExpandablePv(canonicalName, contentView, hidden);

    }


    /**
     * Gives each WebView found under rootView the JS bridge, unless WebViewJsInterface reports
     * canonicalName as a page it handles separately. A WebView with JavaScript off first gets
     * JavaScript and DOM storage switched on. One that already had JavaScript on only gets the
     * interface added.
     */
    public static void initJsToJavaInterface(String canonicalName, View rootView){
        if (null == rootView){
            return;
        }

        //判断是否为需要特殊处理的页面
        if (WebViewJsInterface.getInstance().getSimpleNameIsEquals(canonicalName)) {
            return;
        }

        final ArrayList<WebView> webViews = ConfigUtils.findrootViewbyWebview(rootView);
        if (webViews != null && webViews.size() > 0) {
            for (WebView webView : webViews) {
                // A null entry ends the loop with break, so WebViews after it in the list get no
                // bridge.
                if (webView == null) {
                    break;
                }
                //如果该WebView webView.getSettings().setJavaScriptEnabled(true);没有被设置.
                if (!webView.getSettings().getJavaScriptEnabled()) {
                    //将webView.getSettings().setJavaScriptEnabled(true);直接设置为true
                    webView.getSettings().setJavaScriptEnabled(true);
                    webView.getSettings().setDomStorageEnabled(true);
                    //添加JS接口
                    WebViewJsInterface.getInstance().apexAddJavascriptInterface(webView);
                } else
                {
                    //apexAddJavascriptInterface
                    WebViewJsInterface.getInstance().apexAddJavascriptInterface(webView);
                }
            }
        }

    }


    /**
     * Skips an empty page name or a null view. Otherwise it submits the element-exposure
     * generator, picking one variant for API 18 (JELLY_BEAN_MR2) and up and another for older
     * devices.
     */
    private static void handleElemPv(String activityName, View contentView){

        if (TextUtils.isEmpty(activityName) || null == contentView) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2){
            TaskController.getInstance().submit(new GenerateElementsPvEventData(activityName, contentView));
        } else {
            TaskController.getInstance().submit(new GenerateElementsPvEventDataLessThan18(activityName, contentView));
        }


    }


    /**
     * Looks up recycler-view exposure config using the MD5 of the page name as key. A missing or
     * empty map means the page is not configured, and nothing is submitted. Otherwise the map and
     * the isFragment flag go to the listener runnable matching the API level.
     */
    private static void handleRecyclerPv(String activityName, View contentView, boolean isFragment){
        String md5 = MD5Utils.getMD5(activityName);
        Map<String, String> mapBean = ConfigUtils.getConfigRecyclerPvBean(md5);
        if (null == mapBean || mapBean.isEmpty()) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2){
            TaskController.getInstance().submit(
                    new RecyclerViewPvEventsListener(activityName, contentView, mapBean, isFragment));
        } else {
            TaskController.getInstance().submit(
                    new RecyclerViewPvEventsListenerLessThan18(activityName, contentView, mapBean, isFragment));
        }


    }

    /**
     * Same lookup and API 18 split as handleRecyclerPv, using the list-view config map.
     */
    private static void handleListPv(String activityName, View contentView, boolean isFragment){
        String md5 = MD5Utils.getMD5(activityName);
        Map<String, String> mapBean = ConfigUtils.getConfigListPvBean(md5);
        if (null == mapBean || mapBean.isEmpty()) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            TaskController.getInstance().submit(
                    new ListPvEventsListener(activityName, contentView, mapBean, isFragment));
        } else {
            TaskController.getInstance().submit(
                    new ListPvEventsListenerLessThan18(activityName, contentView, mapBean, isFragment));
        }
    }

    /**
     * Same pattern for expandable list views, using the expandable config map keyed by the MD5 of
     * the page name.
     */
    private static void handleExpandablePv(String activityName, View contentView, boolean isFragment) {
        String md5 = MD5Utils.getMD5(activityName);
        Map<String, String> mapBean = ConfigUtils.getConfigExpandablePvBean(md5);
        if (null == mapBean || mapBean.isEmpty()) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2){
            TaskController.getInstance().submit(
                    new ExpandableListPvEventsListener(activityName, contentView, mapBean,isFragment));
        } else {
            TaskController.getInstance().submit(
                    new ExpandableListPvEventsListenerLessThan18(activityName, contentView, mapBean, isFragment));
        }

    }

}
