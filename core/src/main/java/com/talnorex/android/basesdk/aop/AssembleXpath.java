/*
 * Builds the path record of a View. It climbs from the view through its parents to the content
 * frame, writing one "class[index]#idName" segment per level. The page name is the activity's
 * class, extended with a Fragment name that setFragmentTag registered for one of the climbed
 * views. Fragment root views live in a synchronized weak map, so a root must be tagged before
 * paths are built for the views inside it, and an entry disappears once its view is
 * garbage-collected. Each public builder returns null when its view or the activity name is
 * missing.
 */
package com.talnorex.android.basesdk.aop;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.talnorex.android.basesdk.utils.ABLog;
import com.talnorex.android.basesdk.utils.SystemUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * 控件路径：把 View 在页面中的位置拼成路径列表。列表固定三项：
 * 0 控件的完整路径 "页面/查找路径"（列表点击时即列表 id），1 页面名：Activity 类名，位于
 * setFragmentTag 标记过的 Fragment 内时为 "Activity类名::Fragment类名"，2 查找路径：自
 * android.R.id.content 之下逐层的 "类名[序号]#id名"，例如 "LinearLayout[0]/ListView[2]#goods"。
 */
public class AssembleXpath {
    private static final String TAG = AssembleXpath.class.getSimpleName();

    // Fragment 根 View -> Fragment 类名
    private static final Map<View, String> FRAGMENT_TAGS = Collections.synchronizedMap(new WeakHashMap<View, String>());

    /**
     * The page name comes from the view's own context, so a view whose context does not unwrap to
     * an Activity yields null.
     */
    public static ArrayList<String> getPathContainTag(Context context, View view) {
        if (null == view) {
            ABLog.e(TAG, "getPathContainTag() -> view is null!");
            return null;
        }
        return assemble(context, view, getActivityName(view));
    }

    /**
     * Takes the activity name from the caller instead of deriving it from the view.
     */
    public static ArrayList<String> getFragmentPageClassName(Context context, View fragmentRootView, String activityName) {
        if (null == fragmentRootView) {
            ABLog.e(TAG, "getFragmentPageClassName() -> fragmentRootView is null!");
            return null;
        }
        return assemble(context, fragmentRootView, activityName);
    }

    /**
     * A later call for the same root view replaces the earlier name.
     */
    public static void setFragmentTag(String fragmentName, View rootView) {
        if (null == rootView || TextUtils.isEmpty(fragmentName)) {
            ABLog.e(TAG, "setFragmentTag() -> fragmentName or rootView is null!");
            return;
        }
        FRAGMENT_TAGS.put(rootView, fragmentName);
    }

    /**
     * Menu items are not in the view tree, so their path is only the item's resource name, or its
     * numeric id when it has none.
     */
    public static String getMenuPath(Context context, MenuItem menuItem) {
        return "/menu/" + getIdName(context, menuItem.getItemId());
    }

    public static String getActivityName(View view) {
        Activity activity = SystemUtils.getActivityFromContext(view.getContext(), view);
        return null == activity ? null : activity.getClass().getName();
    }

    private static ArrayList<String> assemble(Context context, View view, String activityName) {
        if (TextUtils.isEmpty(activityName)) {
            ABLog.e(TAG, "assemble() -> activityName is null or empty!");
            return null;
        }
        String fragmentName = null;
        StringBuilder findPath = new StringBuilder();
        View current = view;
        // The climb stops below the content frame, so that frame never appears in the path; a view
        // that is itself the content frame gives an empty find path.
        while (current.getId() != android.R.id.content) {
            if (null == fragmentName) {
                // Only the first tagged view met on the way up, the innermost fragment, names the
                // page.
                fragmentName = FRAGMENT_TAGS.get(current);
            }
            ViewParent parent = current.getParent();
            // A view whose parent is not a ViewGroup, such as a window root, gets index 0.
            int index = parent instanceof ViewGroup ? ((ViewGroup) parent).indexOfChild(current) : 0;
            String segment = current.getClass().getSimpleName() + "[" + index + "]"
                    + (current.getId() == View.NO_ID ? "" : "#" + getIdName(context, current.getId()));
            // Segments are prepended from the leaf upward, so the path reads top-down. Leaf
            // "ListView[2]#goods" followed by parent "LinearLayout[0]" gives
            // "LinearLayout[0]/ListView[2]#goods".
            findPath.insert(0, findPath.length() == 0 ? segment : segment + "/");
            // A view with no View parent ends the climb at itself, so a view outside the content
            // frame still gets a path.
            if (!(parent instanceof View)) {
                break;
            }
            current = (View) parent;
        }
        String page = null == fragmentName ? activityName : activityName + "::" + fragmentName;
        ArrayList<String> viewPath = new ArrayList<>(3);
        viewPath.add(page + "/" + findPath);
        viewPath.add(page);
        viewPath.add(findPath.toString());
        return viewPath;
    }

    /**
     * Resolves an id to its resource entry name; an id with no resource name, or a null context,
     * falls back to the decimal number.
     */
    private static String getIdName(Context context, int id) {
        if (null != context) {
            try {
                return context.getResources().getResourceEntryName(id);
            } catch (Resources.NotFoundException e) {
                // 动态生成的 id 没有资源名
            }
        }
        return String.valueOf(id);
    }
}
