/*
 * Receives calls from code woven into the host app and turns clicks, menu selections, fragment
 * lifecycle changes, WebView loads and adapter assignments into callbacks on
 * OnEventsCallbackController. Most click hooks build a view path with AssembleXpath, rewrite its
 * first element into a list id plus an item key, resolve a page class name through ConfigUtils,
 * and give up quietly with a log line when any step yields nothing. Fragment hooks derive a
 * per-instance page key, add or remove that key's concurrent-duration entry in ApexBaseCache, and
 * send page-exit notifications through AnalyticsListenerController when a fragment stops being
 * visible. WebView and adapter hooks notify the listeners first and then call the original method
 * on the target object by reflection. The only shared mutable state is the static click-timestamp
 * map and the monitor flags.
 */
package com.talnorex.android.basesdk.aop;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.RadioGroup;

import com.talnorex.android.basesdk.R;
import com.talnorex.android.basesdk.changelistener.AnalyticsListenerController;
import com.talnorex.android.basesdk.changelistener.OnEventsCallbackController;
import com.talnorex.android.basesdk.global.ApexBaseCache;
import com.talnorex.android.basesdk.utils.ABLog;
import com.talnorex.android.basesdk.utils.ConfigUtils;
import com.talnorex.android.basesdk.utils.SystemUtils;
import com.talnorex.android.basesdk.utils.ViewUtil;
import com.talnorex.android.basesdk.utils.WindowHelper;
import com.talnorex.android.core.api.utils.ApexRefUtils;
import com.talnorex.android.core.api.utils.ApexWebViewUtils;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.Stack;

/**
 * 涉及aop的调用方法集合类
 */
public class ApexDataAutoTrackHelper {

    private static final String TAG = "ApexAopDataAutoTrackHelper";
    /**
     * Maps an object's hashCode to the time in milliseconds of its last click. Only
     * isDeBounceTrack reads or writes it, and two objects with equal hash codes share one entry.
     */
    private static HashMap<Integer, Long> eventTimestamp = new HashMap<>();
    /**
     * Returned by onRecyclerViewItemClick on every early-exit and exception path. It starts false
     * and nothing in this class assigns it, so those paths report false.
     */
    private static boolean mIsMonitor = false;
    private static int mMonitorMode = 0;

    // 500 毫秒以内同一个对象的重复点击被认为是可去重的
    private static boolean isDeBounceTrack(Object view) {
        boolean result = false;
        // Example: a first click at t=1000 finds no entry and returns false; a second at t=1300 is
        // 300 ms later and returns true; a third at t=1900 is 600 ms after the second and returns
        // false.
        long currentOnClickTimestamp = System.currentTimeMillis();
        // The argument must be non-null, because hashCode is called on it before any check.
        Object lastOnClickTimestampObject = eventTimestamp.get(view.hashCode());
        if (lastOnClickTimestampObject != null) {
            long lastOnClickTimestamp = (long) lastOnClickTimestampObject;
            if (currentOnClickTimestamp - lastOnClickTimestamp < 500) {
                result = true;
            }
        }
        // The current time is stored even when the click is judged a duplicate, so a steady stream
        // of clicks less than 500 ms apart keeps being treated as duplicates.
        eventTimestamp.put(view.hashCode(), currentOnClickTimestamp);
        return result;
    }

    private static void traverseView(String screenName, ViewGroup rootView) {
        ABLog.e(TAG, "traverseView");
    }

    private static void setFragmentTag(String fragmentName, ViewGroup rootView) {
        ABLog.e(TAG, "setFragmentTag");
    }

    public static void trackRN(Object object, int touchTarget, int action, boolean arg) {
        ABLog.e(TAG, "trackRN");
    }


    private static void trackFragmentAppViewScreen(Object object) {
        ABLog.e(TAG, "trackFragmentAppViewScreen");

    }

    private static boolean fragmentGetUserVisibleHint(Object object) {
        ABLog.e(TAG, "fragmentGetUserVisibleHint");
        try {
            // Class.getMethod also finds public methods inherited from superclasses. A missing
            // method, a failed invocation or a null result all end in the catch block, and the
            // method then returns false.
            Method getUserVisibleHintMethod = object.getClass().getMethod("getUserVisibleHint");
            if (getUserVisibleHintMethod == null) {
                return false;
            }
            return (Boolean) getUserVisibleHintMethod.invoke(object);
        } catch (Exception e) {
            //ignored
        }
        return false;
    }

    private static boolean fragmentIsHidden(Object object) {
        ABLog.e(TAG, "fragmentIsHidden");
        try {
            // Follows the same lookup-and-invoke pattern as fragmentGetUserVisibleHint, and any
            // exception gives false.
            Method isHiddenMethod = object.getClass().getMethod("isHidden");
            if (isHiddenMethod == null) {
                return false;
            }
            return (Boolean) isHiddenMethod.invoke(object);
        } catch (Exception e) {
            //ignored
        }
        return false;
    }

    private static boolean fragmentIsResumed(Object object) {
        ABLog.e(TAG, "fragmentIsResumed");
        try {
            // Follows the same lookup-and-invoke pattern as the two helpers above, and any
            // exception gives false.
            Method isResumedMethod = object.getClass().getMethod("isResumed");
            if (isResumedMethod == null) {
                return false;
            }
            return (Boolean) isResumedMethod.invoke(object);
        } catch (Exception e) {
            //ignored
        }
        return false;
    }

    /**
     * Reports a click on a group header. The group's position, or a data key taken from the group
     * object, is folded into the first element of the list's view path.
     */
    public static void trackExpandableListViewOnGroupClick(ExpandableListView expandableListView, View view, int groupPosition) {

        // The path is built for the ExpandableListView itself, not the clicked row. It needs at
        // least three elements, and element 0 is used as the list id.
        ArrayList<String> viewPath = AssembleXpath.getPathContainTag(ApexBaseCache.getInstance().getContext(), expandableListView);
        if (null == viewPath || viewPath.size() < 3) {
            ABLog.e(TAG, "onGroupClick() -> adapterViewPath is illegal!");
            return;
        }

        String listId = viewPath.get(0);
        if (TextUtils.isEmpty(listId)) {
            ABLog.e(TAG, "onGroupClick() -> listId is null or empty!");
            return;
        }

        String dataPath = null;
        try {
            // The data-path tag is read from the clicked view's parent. If the parent is not a
            // ViewGroup, or the tag is not a String, the exception is logged and dataPath stays
            // null, and the lookup below still runs with null.
            dataPath = (String) ((ViewGroup) view.getParent()).getTag(R.id.apex_data_collect_expandable_list_group_data_path);
        } catch (Exception e) {
            ABLog.e(TAG, "onGroupClick() -> get dataPath Exception:" + e.getMessage());
        }

        ExpandableListAdapter adapter = expandableListView.getExpandableListAdapter();
        if (null == adapter) {
            ABLog.e(TAG, "onGroupClick() -> adapter is null !");
            return;
        }

        Object groupData = adapter.getGroup(groupPosition);

        // ConfigUtils extracts a stable key from the adapter's group object by following dataPath.
        String dataKey = ConfigUtils.getDataKey(groupData, dataPath);

        // Example: with list id "L" and groupPosition 2, an empty key gives "L###2", while a key
        // "k7" gives "L###k7". The item can then be identified by its data rather than its
        // position when a key is available.
        if (TextUtils.isEmpty(dataKey)) {
            viewPath.set(0, listId + "###" + groupPosition);
        } else {
            viewPath.set(0, listId + "###" + dataKey);
        }

        // The page name is resolved from the rewritten path, so it runs after element 0 has been
        // replaced.
        String pageClassName = ConfigUtils.getPageClassName(viewPath);
        if (TextUtils.isEmpty(pageClassName)) {
            ABLog.e(TAG, "onGroupClick() -> pageClassName is null or empty!");
            return;
        }

        try {
            Object tag = view.getTag();
            // The final argument is 3 for both expandable-list hooks, 1 for trackListView and 2
            // for the RecyclerView path. The view's own tag goes along as the item payload.
            OnEventsCallbackController
                    .getInstance()
                    .onItemClickAop(pageClassName, viewPath, view, tag, listId, 3);
        } catch (Exception e) {
            ABLog.e(TAG, "onRecyclerViewItemClick() -> onItemClickAop Exception:" + e.getMessage());
        }
    }

    /**
     * Works like the group-click hook, except that element 0 combines a group part and a child
     * part separated by ":".
     */
    public static void trackExpandableListViewOnChildClick(ExpandableListView expandableListView, View view, int groupPosition, int childPosition) {
        ArrayList<String> viewPath = AssembleXpath.getPathContainTag(ApexBaseCache.getInstance().getContext(), expandableListView);
        if (null == viewPath || viewPath.size() < 3) {
            ABLog.e(TAG, "onChildClick() -> adapterViewPath is illegal!");
            return;
        }

        String listId = viewPath.get(0);
        if (TextUtils.isEmpty(listId)) {
            ABLog.e(TAG, "onChildClick() -> listId is null or empty!");
            return;
        }

        String dataPath = null;
        try {
            dataPath = (String) ((ViewGroup) view.getParent()).getTag(R.id.apex_data_collect_expandable_list_child_data_path);
        } catch (Exception e) {
            ABLog.e(TAG, "onChildClick() -> get dataPath Exception:" + e.getMessage());
        }

        ExpandableListAdapter adapter = expandableListView.getExpandableListAdapter();
        if (null == adapter) {
            ABLog.e(TAG, "onChildClick() -> adapter is null !");
            return;
        }

        Object group = adapter.getGroup(groupPosition);
        // When the group yields no key, the group position stands in for it, so the group part is
        // never empty.
        String groupDataKey = ConfigUtils.getDataKey(group, dataPath);
        if (TextUtils.isEmpty(groupDataKey)) {
            groupDataKey = String.valueOf(groupPosition);
        }

        // Example: with list id "L", group 1 without a key and child 4 without a key, element 0
        // becomes "L###1:4". With child key "c9" it becomes "L###1:c9".
        Object child = adapter.getChild(groupPosition, childPosition);
        String childDataKey = ConfigUtils.getDataKey(child, dataPath);

        if (TextUtils.isEmpty(childDataKey)) {
            viewPath.set(0, listId + "###" + groupDataKey + ":" + childPosition);
        } else {
            viewPath.set(0, listId + "###" + groupDataKey + ":" + childDataKey);
        }

        String pageClassName = ConfigUtils.getPageClassName(viewPath);
        if (TextUtils.isEmpty(pageClassName)) {
            ABLog.e(TAG, "onChildClick() -> pageClassName is null or empty!");
            return;
        }

        try {
            Object tag = view.getTag();
            OnEventsCallbackController
                    .getInstance()
                    .onItemClickAop(pageClassName, viewPath, view, tag, listId, 3);
        } catch (Exception e) {
            ABLog.e(TAG, "onChildClick() -> onItemClickAop Exception:" + e.getMessage());
        }
    }

    public static void trackTabHost(String tabName) {
    }

    public static void trackTabLayoutSelected(Object tab, Object customView) {
    }

    /**
     * Passes no context, so the overload below has to take the context from the menu item's click
     * view.
     */
    public static void trackMenuItem(MenuItem menuItem) {
        trackMenuItem(null, menuItem);
    }

    /**
     * Tracks menu items only when they have an action view. The page name comes from the action
     * view's activity rather than from ConfigUtils.
     */
    public static void trackMenuItem(Object object, MenuItem menuItem) {
        // The context comes from the first argument when that argument is a Context. Otherwise it
        // comes from the view WindowHelper resolves for the menu item. With neither, the method
        // returns without reporting.
        Context context = null;
        if (object != null && object instanceof Context) {
            context = (Context) object;
        }
        View itemView = WindowHelper.getClickView(menuItem);
        if (context == null) {
            if (itemView != null) {
                context = itemView.getContext();
            }
        }
        if (context == null) {
            return;
        }

        Activity activity = SystemUtils.getActivityFromContext(context, null);
        if (activity == null) {
            return;
        }

        // android.R.id.content is the frame that holds the activity's layout. Its first child,
        // used below, is the root of the layout the activity set.
        ViewGroup rootView = activity.findViewById(android.R.id.content);

        // An item with no action view ends here, before any path is built.
        View actionView = menuItem.getActionView();

        if (null == actionView) {
            ABLog.e(TAG, "searchView is null! ");
            return;
        }

        // The menu item's own path segment is appended to element 0 of the content view's path.
        // Example: "root/a" plus "/menu_x" gives "root/a/menu_x".
        String menuPath = AssembleXpath.getMenuPath(ApexBaseCache.getInstance().getContext(), menuItem);
        //拿到Activity的 ContentView
        ArrayList<String> viewPath = AssembleXpath.getPathContainTag(ApexBaseCache.getInstance().getContext(), rootView.getChildAt(0));

        if (null == viewPath || viewPath.size() < 3) {
            ABLog.e(TAG, "onOptionsItemSelected() -> contentViewPath is illegal!");
            return;
        }

        // Unlike the other click hooks, the page name here is not checked for emptiness before the
        // callback.
        String pageClassName = AssembleXpath.getActivityName(actionView);

        String actionPath = viewPath.get(0) + menuPath;
        viewPath.set(0, actionPath);

        ABLog.i(TAG, "onOptionsItemSelected() -> viewPath:" + actionPath);
        ABLog.i(TAG, "onOptionsItemSelected() -> pageClassName:" + pageClassName);

        try {
            OnEventsCallbackController
                    .getInstance()
                    .onClickAop(pageClassName, viewPath, actionView);
        } catch (Exception e) {
            ABLog.e(TAG, "onRecyclerViewItemClick() -> onClickAop Exception:" + e.getMessage());
        }
    }

    public static void trackRadioGroup(RadioGroup radioGroup, int checkedId) {
    }

    public static void trackDialog(DialogInterface dialog, int whichButton) {
    }


    /**
     * Handles AdapterView item clicks in the same way as the expandable group hook. The item comes
     * from getItemAtPosition, the tag key is the list data path, and the type argument is 1.
     */
    public static void trackListView(AdapterView<?> parent, View view, int position) {
        ArrayList<String> viewPath = AssembleXpath.getPathContainTag(ApexBaseCache.getInstance().getContext(), parent);
        if (null == viewPath || viewPath.size() < 3) {
            ABLog.e(TAG, "onItemClick() -> adapterViewPath is illegal!");
            return;
        }

        String listId = viewPath.get(0);
        if (TextUtils.isEmpty(listId)) {
            ABLog.e(TAG, "onItemClick() -> listId is null or empty!");
            return;
        }

        String dataPath = null;
        try {
            dataPath = (String) ((ViewGroup) view.getParent()).getTag(R.id.apex_data_collect_list_data_path);
        } catch (Exception e) {
            ABLog.e(TAG, "onItemClick() -> get dataPath Exception:" + e.getMessage());
        }

        Object item = parent.getItemAtPosition(position);

        String dataKey = ConfigUtils.getDataKey(item, dataPath);

        if (TextUtils.isEmpty(dataKey)) {
            // Example: list id "L", position 5 and no key give "L###5".
            viewPath.set(0, listId + "###" + position);
        } else {
            viewPath.set(0, listId + "###" + dataKey);
        }

        String pageClassName = ConfigUtils.getPageClassName(viewPath);
        if (TextUtils.isEmpty(pageClassName)) {
            ABLog.e(TAG, "onItemClick() -> pageClassName is null or empty!");
            return;
        }

        try {
            Object tag = view.getTag();
            OnEventsCallbackController
                    .getInstance()
                    .onItemClickAop(pageClassName, viewPath, view, tag, listId, 1);
        } catch (Exception e) {
            ABLog.e(TAG, "onItemClick() -> onItemClickAop Exception:" + e.getMessage());
        }
    }

    public static void trackDrawerOpened(View drawerView) {
    }


    public static void trackDrawerClosed(View drawerView) {
    }

    /**
     * Checks the support-library RecyclerView first and the AndroidX one only when the support
     * class cannot be loaded. It returns false when neither class is present, and the classes are
     * looked up again on each call.
     */
    private static boolean isRecyclerView(Object object) {
        Class<?> recyclerView = null;
        try {
            recyclerView = Class.forName("android.support.v7.widget.RecyclerView");
        } catch (ClassNotFoundException e) {
            try {
                recyclerView = Class.forName("androidx.recyclerview.widget.RecyclerView");
            } catch (ClassNotFoundException e2) {
                return false;
            }
        }

        return recyclerView.isInstance(object);
    }

    /**
     * Entry point for plain View clicks. Direct children of a RecyclerView are sent to the
     * item-click path; every other view is reported with its own view path.
     */
    public static void trackViewOnClick(View view) {
        if (null == view) {
            ABLog.e(TAG, "onClick() -> view is null!");
            return;
        }


        // Only the direct parent is checked, so a view nested deeper inside a RecyclerView row is
        // reported as a plain click.
        if (null != view.getParent() && isRecyclerView(view.getParent())) {
            //RecyclerView 的 item 点击交给 onRecyclerViewItemClick 处理
            ABLog.i(TAG, "onClick() -> this is a RecyclerView itemClick, execute method onRecyclerViewItemClick()");
            // The boolean result of the item-click path is discarded here.
            onRecyclerViewItemClick((View) view.getParent(), view, view.getTag());
            return;
        }
        // Views whose path has fewer than three elements, or which resolve to no page name, are
        // not reported.
        ArrayList<String> viewPath = AssembleXpath.getPathContainTag(ApexBaseCache.getInstance().getContext(), view);
        if (null == viewPath || viewPath.size() < 3) {
            ABLog.e(TAG, "onClick() -> viewPath is illegal!");
            return;
        }
        String pageClassName = ConfigUtils.getPageClassName(viewPath);
        if (TextUtils.isEmpty(pageClassName)) {
            ABLog.e(TAG, "onClick() -> pageClassName is null or empty!");
            return;
        }


        try {
            OnEventsCallbackController
                    .getInstance()
                    .onClickAop(pageClassName, viewPath, view);
        } catch (Exception e) {
            ABLog.e(TAG, "onRecyclerViewItemClick() -> onClickAop Exception:" + e.getMessage());
        }
    }

    /**
     * 触发 RecyclerView 组件的 item 点击
     */
    private static boolean onRecyclerViewItemClick(View recyclerView, View view, Object object) {
        // The position is fetched by reflectively calling getChildAdapterPosition on the
        // RecyclerView, so neither RecyclerView library has to be on the compile classpath. If the
        // call yields null, the position stays 0.
        int position = 0;
        try {
            Object indexObject = ApexRefUtils.getMethodValue(recyclerView, "getChildAdapterPosition", new Class[]{View.class}, new Object[]{view});
            if (indexObject != null) {
                position = (int) indexObject;
            }

            ArrayList<String> viewPath = AssembleXpath.getPathContainTag(ApexBaseCache.getInstance().getContext(), recyclerView);
            if (null == viewPath || viewPath.size() < 3) {
                ABLog.e(TAG, "onRecyclerViewItemClick() -> adapterViewPath is illegal!");
                return mIsMonitor;
            }

            String listId = viewPath.get(0);
            if (TextUtils.isEmpty(listId)) {
                ABLog.e(TAG, "onRecyclerViewItemClick() -> listId is null or empty!");
                return mIsMonitor;
            }

            // RecyclerView items are keyed by adapter position alone, with no data-key lookup.
            // Example: list "R" at position 3 gives "R###3".
            viewPath.set(0, listId + "###" + position);

            String pageClassName = ConfigUtils.getPageClassName(viewPath);
            if (TextUtils.isEmpty(pageClassName)) {
                ABLog.e(TAG, "onRecyclerViewItemClick() -> pageClassName is null or empty!");
                return mIsMonitor;
            }

            // The controller's return value becomes this method's result. Any exception in the
            // steps above returns mIsMonitor instead.
            return OnEventsCallbackController
                    .getInstance()
                    .onItemClickAop(pageClassName, viewPath, view, position, listId, 2);
        } catch (Exception e) {
            ABLog.e(TAG, "onRecyclerViewItemClick() -> onItemClickAop Exception:" + e.getMessage());
            return mIsMonitor;
        }
    }


    public static void trackViewOnClick(View view, boolean unuse) {
    }

    public static void track(String eventName, String properties) {
    }

    public static void handleSchemeUrl(Activity activity, Intent intent) {
    }

    /**
     * 通过反射调用 PreviewUtil 显示弹窗预览
     *
     * @param activity Context
     * @param uri      Uri
     */
    private static void showPopupWindowDialog(Activity activity, Uri uri) {
        // Loads a preview utility class by name and calls its static showPreview(Context, boolean,
        // String). If the class or method is missing, or the call fails, the exception is
        // swallowed and nothing is shown.
        try {
            Class<?> previewUtilClass = Class.forName("com.sensorsdata.sf.ui.utils.PreviewUtil");
            String sfPopupTest = uri.getQueryParameter("sf_popup_test");
            String popupWindowId = uri.getQueryParameter("popup_window_id");

            boolean enableShowSfPopup = false;
            // Boolean.parseBoolean is true only for "true" ignoring case. An absent or empty
            // parameter leaves the flag false, and popup_window_id is passed as is, possibly null.
            if (!TextUtils.isEmpty(sfPopupTest)) {
                enableShowSfPopup = Boolean.parseBoolean(sfPopupTest);
            }

            Method method = previewUtilClass.getDeclaredMethod("showPreview", Context.class, boolean.class, String.class);
            method.invoke(null, activity, enableShowSfPopup, popupWindowId);
        } catch (Exception e) {
            // ignored
        }
    }

    private static void showDebugModeSelectDialog(Activity context, String infoId) {
    }

    private static void showOpenHeatMapDialog(Activity context, String featureCode, String postUrl) {
    }

    private static void showOpenVisualizedAutoTrackDialog(Activity context, String featureCode, String postUrl) {
    }

    /**
     * Shows a non-cancelable alert with one positive button. Its null listener still lets the
     * button dismiss the dialog.
     */
    private static void showDialog(final Context context, String alertMessage) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // 设置标题
        builder.setTitle("提示").setMessage(alertMessage).setCancelable(false)
                // 设置点击确定调用的接口
                .setPositiveButton("确定", null);
        // 生成 Dialog
        AlertDialog dialog = builder.create();
        // 使用 show() 方法显示弹窗
        dialog.show();
        // 设置 Button 的颜色
        try {
            // AlertDialog creates its buttons only during show(), so the styling has to come after
            // show(). Before that, getButton would return null.
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.RED);
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setBackgroundColor(Color.WHITE);
        } catch (Exception e) {
            // ignored
        }
    }

    /**
     * A named worker thread that holds a server URL and two ids. Its run method makes a single
     * request call with the redirect flag set to false.
     */
    private static class SendDebugIdThread extends Thread {
        private String serverUrl;
        private String distinctId;
        private String infoId;

        SendDebugIdThread(String serverUrl, String distinctId, String infoId, String name) {
            super(name);
            this.distinctId = distinctId;
            this.infoId = infoId;
            this.serverUrl = serverUrl;
        }

        @Override
        public void run() {
            // Thread.run does nothing when no Runnable was passed, which is the case for this
            // subclass.
            super.run();
            sendHttpRequest(serverUrl, false);
        }

        private void sendHttpRequest(String urlStr, boolean isRedirects) {
        }
    }

    private void closeStream(ByteArrayOutputStream outputStream,
                             OutputStream os,
                             BufferedOutputStream bout,
                             HttpURLConnection connection) {
    }

    public static void loadUrl(View view, String url) {
        // A null view throws before anything is delegated, so callers of every load and post
        // variant must pass a non-null view. The listeners are told first, then the view's own
        // method is called with the host's arguments.
        if (view == null) {
            throw new NullPointerException("WebView has not initialized.");
        }
        OnEventsCallbackController.getInstance().loadUrl(view, url);
        ApexWebViewUtils.invokeWebViewLoad(view, "loadUrl", new Object[]{url}, new Class[]{String.class});
    }

    /**
     * Same notify-then-invoke order as the single-argument loadUrl. The parameter types String and
     * Map pick the two-argument overload on the view.
     */
    public static void loadUrl(View view, String url, Map<String, String> additionalHttpHeaders) {
        if (view == null) {
            throw new NullPointerException("WebView has not initialized.");
        }
        OnEventsCallbackController.getInstance().loadUrl(view, url, additionalHttpHeaders);
        ApexWebViewUtils.invokeWebViewLoad(view, "loadUrl", new Object[]{url, additionalHttpHeaders}, new Class[]{String.class, Map.class});
    }

    /**
     * The three String parameter types select loadData(String, String, String) on the view.
     */
    public static void loadData(View view, String data, String mimeType, String encoding) {
        if (view == null) {
            throw new NullPointerException("WebView has not initialized.");
        }
        OnEventsCallbackController.getInstance().loadData(view, data, mimeType, encoding);
        ApexWebViewUtils.invokeWebViewLoad(view, "loadData", new Object[]{data, mimeType, encoding}, new Class[]{String.class, String.class, String.class});
    }

    /**
     * Five String parameter types are given so that reflection matches loadDataWithBaseURL
     * exactly.
     */
    public static void loadDataWithBaseURL(View view, String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        if (view == null) {
            throw new NullPointerException("WebView has not initialized.");
        }
        OnEventsCallbackController
                .getInstance()
                .loadDataWithBaseURL(view, baseUrl, data, mimeType, encoding, historyUrl);
        ApexWebViewUtils.invokeWebViewLoad(view, "loadDataWithBaseURL", new Object[]{baseUrl, data, mimeType, encoding, historyUrl},
                new Class[]{String.class, String.class, String.class, String.class, String.class});
    }

    /**
     * The byte[] parameter type is needed for reflection to find postUrl(String, byte[]).
     */
    public static void postUrl(View view, String url, byte[] postData) {
        if (view == null) {
            throw new NullPointerException("WebView has not initialized.");
        }
        OnEventsCallbackController.getInstance().postUrl(view, url, postData);
        ApexWebViewUtils.invokeWebViewLoad(view, "postUrl", new Object[]{url, postData}, new Class[]{String.class, byte[].class});
    }

    /**
     * Reacts to a fragment being shown or hidden. Showing a visible fragment adds its page key to
     * the concurrent-duration set; hiding it, or any call while it is not user-visible, sends
     * page-exit notifications and removes the key.
     */
    public static void trackOnHiddenChanged(Object fragment, boolean hidden) {
        ABLog.e(TAG, "trackOnHiddenChanged -done");
        long onFragmentHiddenChangedTime = System.currentTimeMillis();
        // A fragment without a view, activity, usable path or page name yields null here, and
        // nothing is reported.
        String fragmentPageClassName = getFragmentPageClassName(fragment, "onFragmentHiddenChanged");
        if (TextUtils.isEmpty(fragmentPageClassName)) {
            ABLog.e(TAG, "trackOnHiddenChanged() -> fragmentPageClassName is null or empty!");
            return;
        }

        // The decision uses the hidden parameter together with getUserVisibleHint read
        // reflectively. The isHidden value read on the next line only appears in the log.
        boolean isVisibleToUser = (boolean) ApexRefUtils.getMethodValue(fragment, "getUserVisibleHint");
        boolean isHidden = (boolean) ApexRefUtils.getMethodValue(fragment, "isHidden");
        ABLog.v(TAG, "trackOnHiddenChanged() name: " + fragment.getClass().getSimpleName() + " isVisibleToUser: " + isVisibleToUser + " hidden: " + hidden + " time: " + onFragmentHiddenChangedTime);

        Activity activity = (Activity) ApexRefUtils.getMethodValue(fragment, "getActivity");
        if (!hidden && isVisibleToUser) {
            // When ApexBaseCache refuses to add the key, the shown callback is skipped entirely.
            if (!ApexBaseCache.getInstance().addConcurrentDurationTimes(fragmentPageClassName)) {
                return;
            }

            OnEventsCallbackController
                    .getInstance()
                    .onFragmentHiddenChanged(fragment, hidden, fragmentPageClassName);
        } else {
            // The listener callback runs first, then the list and general page-exit notifications,
            // and the duration entry is removed last, so listeners see the page while it is still
            // registered.
            OnEventsCallbackController
                    .getInstance()
                    .onFragmentHiddenChanged(fragment, hidden, fragmentPageClassName);

            //fragment 隐藏或不可见时，通知页面退出
            AnalyticsListenerController.getInstance().notifyListPvEventsOnPageExit(fragmentPageClassName);
            AnalyticsListenerController.getInstance().notifyPvEventsOnPageExit(fragmentPageClassName);
            ApexBaseCache.getInstance().removeConcurrentDurationTimes(fragmentPageClassName);

        }
    }

    /**
     * Tags the new root view with the fragment's canonical name, then tells the listeners the view
     * exists.
     */
    public static void onFragmentViewCreated(Object fragment, View rootView, Bundle bundle) {
        ABLog.e(TAG, "onFragmentViewCreated1 -done");
        // isFragment returns false for null, so a null fragment stops here, and the null check
        // below is what catches a null rootView.
        if (!isFragment(fragment)) {
            return;
        }
        if (null == fragment || null == rootView) {
            ABLog.e(TAG, "onFragmentViewCreated() -> fragment or rootView is null!");
            return;
        }

        // getCanonicalName returns null for anonymous and local classes, and that null is passed
        // to setFragmentTag as it is.
        String name = fragment.getClass().getCanonicalName();

        AssembleXpath.setFragmentTag(name, rootView);

        try {
            OnEventsCallbackController
                    .getInstance()
                    .fragmentOnViewCreatedAop(fragment, rootView);
        } catch (Exception e) {
            ABLog.e(TAG, "onFragmentViewCreated() -> onFragmentViewCreated Exception:" + e.getMessage());
        }

    }

    /**
     * Reacts to setUserVisibleHint. Becoming visible while not hidden adds the page key; any other
     * case sends page-exit notifications and removes the key.
     */
    public static void trackFragmentSetUserVisibleHint(Object fragment, boolean isVisibleToUser) {
        ABLog.e(TAG, "trackFragmentSetUserVisibleHint -done");
        long setFragmentUserVisibleHintTime = System.currentTimeMillis();
        String fragmentPageClassName = getFragmentPageClassName(fragment, "setFragmentUserVisibleHint");
        if (TextUtils.isEmpty(fragmentPageClassName)) {
            ABLog.e(TAG, "trackFragmentSetUserVisibleHint() -> fragmentPageClassName is null or empty!");
            return;
        }

        boolean isHidden = (boolean) ApexRefUtils.getMethodValue(fragment, "isHidden");
        ABLog.v(TAG, "setFragmentUserVisibleHint name: " + fragment.getClass().getSimpleName() + " isVisibleToUser: " + isVisibleToUser + " hidden: " + isHidden + " time: " + setFragmentUserVisibleHintTime);

        try {
            if (isVisibleToUser && !isHidden) {

                // The boolean result of the add is not checked here, so the listener callback runs
                // whether or not the key was newly added.
                ApexBaseCache.getInstance().addConcurrentDurationTimes(fragmentPageClassName);
                OnEventsCallbackController
                        .getInstance()
                        .setFragmentUserVisibleHint(fragment, isVisibleToUser, fragmentPageClassName);
            } else {

                // As in trackOnHiddenChanged, the callback comes before the exit notifications and
                // the removal of the duration entry.
                OnEventsCallbackController
                        .getInstance()
                        .setFragmentUserVisibleHint(fragment, isVisibleToUser, fragmentPageClassName);
                //fragment 不可见时通知页面退出
                AnalyticsListenerController.getInstance().notifyListPvEventsOnPageExit(fragmentPageClassName);
                AnalyticsListenerController.getInstance().notifyPvEventsOnPageExit(fragmentPageClassName);
                ApexBaseCache.getInstance().removeConcurrentDurationTimes(fragmentPageClassName);
            }
        } catch (Exception e) {
            ABLog.e(TAG, "setFragmentUserVisibleHint() -> setFragmentUserVisibleHint Exception:" + e.getMessage());
        }

    }

    /**
     * Fragment resume 时将其记录到所属 task 的堆栈中，并在可见时回调 resume 事件
     */
    public static void trackFragmentResume(Object fragment) {
        // Only objects that isFragment accepts continue. The page key is computed before the task
        // stacks are consulted.
        ABLog.e(TAG, "trackFragmentResume1 -done");
        if (!isFragment(fragment)) {
            return;
        }
        long pvStartTime = System.currentTimeMillis();

        String fragmentPageClassName = getFragmentPageClassName(fragment, "onFragmentResume");
        if (TextUtils.isEmpty(fragmentPageClassName)) {
            ABLog.e(TAG, "trackFragmentResume() -> fragmentPageClassName is null or empty!");
            return;
        }


        // tasks maps a task id to a stack of single-entry maps from a page name to a flag, where
        // true marks an activity and false a fragment. top maps a task id to the stack index of
        // that task's top activity.
        Map<Integer, Stack<Map<String, Boolean>>> tasks = ApexBaseCache.getInstance().getTasks();
        Map<Integer, Integer> top = ApexBaseCache.getInstance().getTop();


        if (null == tasks) {
            ABLog.e(TAG, "trackFragmentResume()-> tasks is null");
            return;
        }
        if (null == top) {
            ABLog.e(TAG, "trackFragmentResume()-> top is null");
            return;
        }

        // The activity's task id selects the stack. A missing stack, an empty stack or a missing
        // top index ends the method before anything is pushed or reported.
        Activity activity = (Activity) ApexRefUtils.getMethodValue(fragment, "getActivity");
        if (null == activity) {
            ABLog.e(TAG, "trackFragmentResume()-> activity is null!");
            return;
        }

        int taskId = activity.getTaskId();
        if (!tasks.containsKey(taskId)) {
            ABLog.e(TAG, "trackFragmentResume()-> tasks do not contain taskid:" + taskId);
            return;
        }
        Stack<Map<String, Boolean>> task = tasks.get(taskId);
        if (null == task || task.isEmpty()) {
            ABLog.e(TAG, "trackFragmentResume()-> task (id=" + taskId + ") is empty");
            return;
        }

        if (!top.containsKey(taskId)) {
            ABLog.e(TAG, "trackFragmentResume()-> top does not contain top[" + taskId + "]");
            return;
        }

        Integer topActivity = top.get(taskId);

        if (null == topActivity) {
            ABLog.e(TAG, "trackFragmentResume()-> top has null element");
            return;
        }

        boolean repeat = false;

        //检查栈顶 Activity 之上是否已保存了相同的 Fragment
        for (int i = task.size() - 1; i > topActivity; i--) {
            Map<String, Boolean> map = task.get(i);
            // A malformed entry, meaning a null map, a map without exactly one key, or a null
            // flag, aborts the whole method, so neither the push nor the callbacks happen.
            if (null == map) {
                ABLog.e(TAG, "trackFragmentResume()-> map should not be null");
                return;
            }
            Set<String> keySet = map.keySet();
            if (keySet.size() != 1) {
                ABLog.e(TAG, "trackFragmentResume() key set size can only be 1");
                return;
            }
            String[] key = map.keySet().toArray(new String[1]);
            Boolean isActivity = map.get(key[0]);
            if (null == isActivity) {
                ABLog.e(TAG, "trackFragmentResume()-> map has null element");
                return;
            }
            // Because the page key ends in the fragment's hashCode, a match means the same
            // fragment instance is already on the stack above its activity.
            if (!isActivity && fragmentPageClassName.equals(key[0])) {
                repeat = true;
                break;
            }
        }

        //Stack 中没有保存相同的 Fragment 信息时，进行存储
        if (!repeat) {
            // The new entry is flagged false, which marks it as a fragment for later scans.
            Map<String, Boolean> map = new HashMap<>(1);
            map.put(fragmentPageClassName, false);
            task.push(map);
            ABLog.v(TAG, "trackFragmentResume() add stack " + fragmentPageClassName);
        }

        boolean isVisibleToUser = (boolean) ApexRefUtils.getMethodValue(fragment, "getUserVisibleHint");
        boolean isHidden = (boolean) ApexRefUtils.getMethodValue(fragment, "isHidden");


        ABLog.v(TAG, "trackFragmentResume()  name: " + fragment.getClass().getSimpleName() + " isVisibleToUser: " + isVisibleToUser + " hidden: " + isHidden + " resumeTime: " + pvStartTime);


        try {
            // A fragment that is not user-visible, or is hidden, still gets a resume callback with
            // false but leaves the duration set untouched.
            if (!isVisibleToUser || isHidden) {
                OnEventsCallbackController
                        .getInstance()
                        .onFragmentResumeAop(fragment, false, activity, fragmentPageClassName);
                return;
            }
            // A visible fragment is reported with true only if ApexBaseCache accepts the key; a
            // refused key ends the method silently.
            if (!ApexBaseCache.getInstance().addConcurrentDurationTimes(fragmentPageClassName)) {
                return;
            }
            OnEventsCallbackController
                    .getInstance()
                    .onFragmentResumeAop(fragment, true, activity, fragmentPageClassName);
        } catch (Exception e) {
            ABLog.e(TAG, "trackFragmentResume() -> trackFragmentResume Exception:" + e.getMessage());
        }
    }

    /**
     * Mirrors trackFragmentResume for pause. A visible, shown fragment gets a true callback,
     * page-exit notifications and removal of its duration key; otherwise only a false callback is
     * sent.
     */
    public static void trackFragmentPause(Object fragment) {

        ABLog.e(TAG, "trackFragmentPause -done");
        long pvEndTime = System.currentTimeMillis();


        String fragmentPageClassName = getFragmentPageClassName(fragment, "onFragmentPause");
        if (TextUtils.isEmpty(fragmentPageClassName)) {
            ABLog.e(TAG, "trackFragmentPause() -> fragmentPageClassName is null or empty!");
            return;
        }

        boolean isVisibleToUser = (boolean) ApexRefUtils.getMethodValue(fragment, "getUserVisibleHint");
        boolean isHidden = (boolean) ApexRefUtils.getMethodValue(fragment, "isHidden");

        ABLog.v(TAG, "trackFragmentPause()  name: " + fragment.getClass().getSimpleName() + " isVisibleToUser: " + isVisibleToUser + " hidden: " + isHidden + " pauseTime: " + pvEndTime);

        // A fragment without an activity is not reported, even though its page key was already
        // resolved.
        Activity activity = (Activity) ApexRefUtils.getMethodValue(fragment, "getActivity");
        if (activity == null) {
            ABLog.e(TAG, "trackFragmentPause() -> activity is null!");
            return;
        }
        // The page-exit notifications and the key removal happen only in the visible branch, so
        // pausing an already hidden fragment leaves the duration set unchanged.
        if (isVisibleToUser && !isHidden) {

            OnEventsCallbackController
                    .getInstance()
                    .onFragmentPauseAop(fragment, true, activity, fragmentPageClassName);
            //fragment Paused 的时候调用 listView 的 notify 方法
            AnalyticsListenerController.getInstance().notifyListPvEventsOnPageExit(fragmentPageClassName);
            //fragment Paused 的时候调用 notify 方法
            AnalyticsListenerController.getInstance().notifyPvEventsOnPageExit(fragmentPageClassName);
            ApexBaseCache.getInstance().removeConcurrentDurationTimes(fragmentPageClassName);
            return;
        }

        try {
            OnEventsCallbackController
                    .getInstance()
                    .onFragmentPauseAop(fragment, false, activity, fragmentPageClassName);
        } catch (Exception e) {
            ABLog.e(TAG, "trackFragmentPause() -> onFragmentPause Exception:" + e.getMessage());
        }

    }

    /**
     * Forwards fragment destruction with its activity. It needs neither a page key nor the
     * isFragment check, but the fragment must be non-null because getClass is called on it first.
     */
    public static void trackFragmentDestroy(Object fragment) {
        ABLog.e(TAG, "trackFragmentDestroy -start");
        ABLog.v(TAG, "trackFragmentDestroy()  name: " + fragment.getClass().getSimpleName());

        Activity activity = (Activity) ApexRefUtils.getMethodValue(fragment, "getActivity");
        if (activity == null) {
            ABLog.e(TAG, "trackFragmentDestroy() -> activity is null!");
            return;
        }

        try {
            OnEventsCallbackController
                    .getInstance()
                    .onFragmentDestroyAop(fragment, activity);
        } catch (Exception e) {
            ABLog.e(TAG, "trackFragmentDestroy() -> onFragmentPause Exception:" + e.getMessage());
        }

    }

    //检验是否是 fragment
    private static boolean isFragment(Object object) {
        // Checks the argument against the platform Fragment, the support Fragment and the AndroidX
        // Fragment, each loaded by name so that any of them may be absent.
        try {
            if (object == null) {
                return false;
            }

            Class<?> appFragmentClass = null;
            Class<?> androidXFragmentClass = null;
            Class<?> supportFragmentClass = null;
            try {
                appFragmentClass = Class.forName("android.app.Fragment");
            } catch (Exception e) {
                // ignored
            }
            try {
                supportFragmentClass = Class.forName("android.support.v4.app.Fragment");
            } catch (Exception e) {
                // ignored
            }
            try {
                androidXFragmentClass = Class.forName("androidx.fragment.app.Fragment");
            } catch (Exception e) {
                // ignored
            }
            // When none of the three classes can be loaded, no object can be a fragment.
            if (supportFragmentClass == null && androidXFragmentClass == null && appFragmentClass == null) {
                return false;
            }

            if ((supportFragmentClass != null && (supportFragmentClass.isInstance(object))) ||
                    (androidXFragmentClass != null && androidXFragmentClass.isInstance(object)) ||
                    (appFragmentClass != null && appFragmentClass.isInstance(object))) {
                return true;
            }
        } catch (Exception e) {
            // ignored
        }
        return false;
    }

    /**
     * Builds the page key used by the fragment hooks. Null or an empty method label, a fragment
     * with no view or activity, or a path with fewer than three elements all give null, and the
     * label only appears in log lines.
     */
    private static String getFragmentPageClassName(Object object, String methodType) {
        if (null == object || TextUtils.isEmpty(methodType)) {
            ABLog.e(TAG, "getFragmentPageClassName() -> fragment or methodTag is null or empty!");
            return null;
        }
        String fragmentName = object.getClass().getSimpleName();
        // The view and activity are fetched by reflective calls to getView and getActivity, so any
        // Fragment flavour works.
        View rootView = (View) ApexRefUtils.getMethodValue(object, "getView");

        if (null == rootView) {
            ABLog.e(TAG, fragmentName + " " + methodType + "() -> view is null!");
            return null;
        }

        Activity activity = (Activity) ApexRefUtils.getMethodValue(object, "getActivity");
        if (null == activity) {
            ABLog.e(TAG, fragmentName + " " + methodType + "() -> activity is null!");
            return null;
        }

        String name = activity.getClass().getName();


        // The path is built from the fragment's root view together with the host activity's fully
        // qualified class name.
        ArrayList<String> viewPath = AssembleXpath.getFragmentPageClassName(ApexBaseCache.getInstance().getContext(), rootView, name);
        if (null == viewPath || viewPath.size() < 3) {
            ABLog.e(TAG, fragmentName + " " + methodType + "() -> viewPath is illegal!");
            return null;
        }
        // The fragment's hashCode is appended so that separate instances of one fragment class on
        // the same path get separate keys, such as "pageName#12345". These keys are used for the
        // concurrent-duration entries and the page-exit notifications. No page name gives null.
        String pageClassName = ConfigUtils.getPageClassName(viewPath);
        return TextUtils.isEmpty(pageClassName) ? null : pageClassName + "#" + object.hashCode();
    }

    /**
     * Intercepts setAdapter on a RecyclerView or a ViewPager. Listeners are told first, then the
     * view's own setAdapter is called reflectively through ApexWebViewUtils.invokeWebViewLoad.
     */
    public static void setAdapter(View viewPager, Object adapter) {
        if (ViewUtil.instanceOfRecyclerView(viewPager)) {
            if (viewPager != null) {
                OnEventsCallbackController.getInstance().setAdapter(viewPager, adapter);
            } else {
                ABLog.e(TAG, "aop setAdapter()-> viewPager is null  !");
            }
            // Only the support-library RecyclerView.Adapter type is looked up. When
            // ApexRefUtils.getClass returns null, the original setAdapter call is not made.
            Class adapterClass = ApexRefUtils.getClass("android.support.v7.widget.RecyclerView" + "$Adapter");
            if (adapterClass != null) {
                ApexWebViewUtils.invokeWebViewLoad(viewPager, "setAdapter", new Object[]{adapter}, new Class[]{adapterClass});
            }
        } else {
            if (viewPager != null) {
                OnEventsCallbackController.getInstance().setAdapter(viewPager, adapter);
            } else {
                ABLog.e(TAG, "aop setAdapter()-> viewPager is null  !");
            }
            // The non-RecyclerView branch passes the support-library PagerAdapter as the parameter
            // type. If that class resolves to null, the view's setAdapter is not invoked.
            Class adapterClass = ApexRefUtils.getClass("android.support.v4.view.PagerAdapter");
            if (adapterClass != null) {
                ApexWebViewUtils.invokeWebViewLoad(viewPager, "setAdapter", new Object[]{adapter}, new Class[]{adapterClass});
            }
        }
    }

    public static void onScrollChanged11(Object object, int l, int t, int oldl, int oldt) {
        ABLog.e(TAG, "aop attachToRecyclerView()-> snapHelper or recyclerView is null  !");
    }

    /**
     * Notifies listeners only when both arguments are non-null. The original attachToRecyclerView
     * call is made whenever the support-library RecyclerView class resolves, whatever the
     * arguments are.
     */
    public static void attachToRecyclerView(Object pagerSnapHelper, View recyclerView) {

        Class recyclerViewclass = ApexRefUtils.getClass("android.support.v7.widget.RecyclerView");
        if (pagerSnapHelper != null && recyclerView != null) {
            OnEventsCallbackController.getInstance().attachToRecyclerView(pagerSnapHelper, recyclerView);
        } else {
            ABLog.e(TAG, "aop attachToRecyclerView()-> snapHelper or recyclerView is null  !");
        }
        if (recyclerViewclass != null) {
            // The support-library RecyclerView is used as the parameter type, so reflection looks
            // up attachToRecyclerView with that exact signature on the snap helper's class.
            ApexWebViewUtils.invokeWebViewLoad(pagerSnapHelper, "attachToRecyclerView", new Object[]{recyclerView}, new Class[]{recyclerViewclass});
        }
    }

}
