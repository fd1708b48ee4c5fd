/*
 * Counts how often each group and child row of the configured ExpandableListViews on one page
 * comes on screen, and turns those counts into list events when the page is left. run checks its
 * inputs and registers with AnalyticsListenerController and with the content view's layout
 * observer. The first exposure happens on the first global layout, or at once for a fragment show.
 * It resolves the configured views and their list configs, and after it idle scrolls, group
 * expands and group collapses each recompute visibility. Counts live in mExposures and visibility
 * flags in mItemShowStates, both keyed by list MD5, until onPageExit hands each list's counts,
 * with aliases set, to GenerateListPvEventData.
 */
package com.talnorex.android.datacollect.executor.runnable;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.talnorex.android.datacollect.R;
import com.talnorex.android.datacollect.aop.AssembleXpath;
import com.talnorex.android.datacollect.changelistener.AnalyticsListenerController;
import com.talnorex.android.datacollect.changelistener.OnListPvEventsChangeListener;
import com.talnorex.android.datacollect.executor.TaskController;
import com.talnorex.android.datacollect.global.ApexCache;
import com.talnorex.android.datacollect.model.bean.event.ListEventData;
import com.talnorex.android.datacollect.model.bean.response.UpdateConfigResponse;
import com.talnorex.android.datacollect.utils.ATLog;
import com.talnorex.android.datacollect.utils.ConfigUtils;
import com.talnorex.android.datacollect.utils.MD5Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExpandableListPvEventsListenerLessThan18 implements Runnable, OnListPvEventsChangeListener, ViewTreeObserver.OnGlobalLayoutListener {
    private static final String TAG = ExpandableListPvEventsListenerLessThan18.class.getSimpleName();
    /**
     * Page this listener belongs to; run does nothing when it is empty, and onPageExit ignores the
     * exit of any other page.
     */
    private String mPageName;
    /**当前页面ContentView*/
    private View mContentView;
    /**key：listViewMD5，value：路径*/
    private Map<String, String> mConfigExpandablePvBeans;
    /**所有的ExpandableListView*/
    private List<ExpandableListView> mExpandableViews;
    /**key：listMD5，value：暴露事件*/
    private Map<String, Map<String, ListEventData.ValueBean.ListItem>> mExposures;
    /**key：listMD5，value：暴露对象状态（在曝光和不曝光之间）*/
    private Map<String, Map<String, Boolean>> mItemShowStates;
    /**
     * List configs found by parseConfig, keyed by the same config MD5 as mExposures and
     * mItemShowStates; only lists present here can produce events in generateListEvents.
     */
    private Map<String, UpdateConfigResponse.DataBean.Config.ListBean> mListConfigs;
    /**记录展开的group的位置*/
    private int mExpandedGroupPosition = -1;

    /**
     * Cleared once a non-empty config map has been walked; with a null or empty config it stays
     * true.
     */
    private boolean isNeedParseConfig = true;
    /**当前是否为FragmentShow*/
    private boolean mIsFragmentShow;
    /**
     * Set after the first exposure pass, so that onGlobalLayout (which fires on every layout) and
     * fragmentShow together trigger that pass at most once.
     */
    private boolean hasFirstExposure;

    /**
     * configExpandablePvBeans maps a config MD5 to the view path used to find the list under
     * contentView; nothing is looked up here, because views are resolved in parseConfig during the
     * first exposure.
     */
    public ExpandableListPvEventsListenerLessThan18(String pageName, View contentView, Map<String, String> configExpandablePvBeans, boolean isFragmentShow) {
        this.mPageName = pageName;
        this.mContentView = contentView;
        this.mConfigExpandablePvBeans = configExpandablePvBeans;
        this.mIsFragmentShow = isFragmentShow;

        this.mExposures = new HashMap<>();
        this.mItemShowStates = new HashMap<>();
        this.mListConfigs = new HashMap<>();
    }

    @Override
    public void run() {
        // Without a page name onPageExit could never match, and without a content view no list can
        // be found, so in either case nothing is registered.
        if(TextUtils.isEmpty(mPageName)){
            ATLog.e(TAG, "run() -> mPageName is null!");
            return;
        }
        if(null == mContentView){
            ATLog.e(TAG, "run() -> mContentView is null!");
            return;
        }
        // onPageExit removes this registration and the layout listener below, so the two are added
        // and removed as a pair.
        AnalyticsListenerController.getInstance().addOnListPvEventsChangeListener(this);
        try {
            mContentView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        }catch (Exception e){
            ATLog.e(TAG, "run() -> addOnWindowFocusChangeListener Exception: " + e.getMessage());
        }

        // For a fragment show the first exposure is taken right away instead of waiting for a
        // layout pass; hasFirstExposure stops onGlobalLayout from repeating it.
        if(mIsFragmentShow){
            fragmentShow();
        }

    }

    @Override
    public void onGlobalLayout() {
        if(hasFirstExposure){
            return;
        }

        firstExposure();
        hasFirstExposure = true;
    }

    private void fragmentShow() {
        if(hasFirstExposure){
            return;
        }
        firstExposure();
        hasFirstExposure = true;
    }

    /**
     * 列表滑动停止后调用，计算曝光
     * @param view listView
     */
    @Override
    public void onListIdle(View view) {
        if(null == view){
            ATLog.e(TAG, "onListIdle() -> absListView is null!");
            return;
        }
        // Idle notices from other kinds of list are ignored, because calculateExposure casts the
        // view to ExpandableListView.
        if(!(view instanceof ExpandableListView)){
            return;
        }
        calculateExposure(view);
    }

    /**
     * 离页面开始统计产生事件
     * @param pageName 当前页面pageName
     */
    @Override
    public void onPageExit(String pageName) {
        if(TextUtils.isEmpty(pageName)){
            ATLog.e(TAG, "onPageExit() -> pageName is null!");
            return;
        }
        // An exit of another page leaves this listener registered and its counts intact.
        if(!mPageName.equals(pageName)){
            return;
        }
        // Both registrations are dropped before the events are built, so this object stops
        // receiving layout and list callbacks before its counts are turned into events.
        AnalyticsListenerController.getInstance().removeOnListPvEventsChangeListener(this);
        try {
            mContentView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }catch (Exception e){
            ATLog.e(TAG, "onPageExit() -> removeOnGlobalLayoutListener Exception: " + e.getMessage());
        }
        generateListEvents();
    }

    @Override
    public void onGroupExpanded(int groupPosition) {
        ATLog.v(TAG, "onGroupExpanded -> groupPosition: " + groupPosition);
        // The expanded position is recorded before recomputing, so that calculateExposure maps
        // flat positions with the new child rows in place. Every resolved list is recomputed
        // because the callback does not say which list expanded.
        mExpandedGroupPosition = groupPosition;
        for (int i = 0; i < mExpandableViews.size() ; i++) {
            calculateExposure(mExpandableViews.get(i));
        }
    }

    @Override
    public void onGroupCollapsed(int groupPosition) {
        // The collapsed group no longer shifts the flat positions below it.
        if (groupPosition == mExpandedGroupPosition) {
            mExpandedGroupPosition = -1;
        }
        // Recomputing marks child rows that vanished with the collapse as not shown, because they
        // are no longer in the visible range.
        for (int i = 0; i < mExpandableViews.size() ; i++) {
            calculateExposure(mExpandableViews.get(i));
        }
    }

    private void firstExposure() {
        // parseConfig must run before any recomputation, because it builds mExpandableViews and
        // the per-list maps that calculateExposure looks up.
        parseConfig();

        for (int i = 0; i < mExpandableViews.size() ; i++) {
            calculateExposure(mExpandableViews.get(i));
        }
    }

    private void parseConfig() {
        if(!isNeedParseConfig){
            return;
        }
        // The view list is rebuilt on every call that gets this far; a path that does not resolve
        // to an ExpandableListView is skipped.
        mExpandableViews = new ArrayList<>();
        if(null != mConfigExpandablePvBeans && !mConfigExpandablePvBeans.isEmpty()){
            for (Map.Entry<String, String> findPathEntry : mConfigExpandablePvBeans.entrySet()) {
                if(null == findPathEntry){
                    ATLog.e(TAG, "parseConfig() -> findPathEntry is null!");
                    continue;
                }
                String expandablePathMD5 = findPathEntry.getKey();
                String findPath = findPathEntry.getValue();
                if(TextUtils.isEmpty(expandablePathMD5) || TextUtils.isEmpty(findPath)){
                    ATLog.e(TAG, "parseConfig() -> expandablePathMD5 or findPath is null or empty!");
                    continue;
                }
                View view = ConfigUtils.findViewByPath(mContentView, findPath);
                if(!(view instanceof ExpandableListView)){
                    ATLog.e(TAG, "parseConfig() -> the view is not a ExpandableListView!");
                    continue;
                }
                // The view is kept even when it has no list config. Without a config no exposure
                // or state map is created for its key, so calculateExposure returns early for it.
                mExpandableViews.add((ExpandableListView) view);
                UpdateConfigResponse.DataBean.Config.ListBean listBeanValue = ConfigUtils.getConfigListBean(expandablePathMD5);
                if(null == listBeanValue){
                    ATLog.e(TAG, "parseConfig() -> listBeanValue is null!");
                    continue;
                }
                mListConfigs.put(expandablePathMD5, listBeanValue);
                // Empty maps are created here and filled by calculateExposure; they share the
                // config key with mListConfigs so that generateListEvents can pair them.
                mExposures.put(expandablePathMD5, new HashMap<>());
                mItemShowStates.put(expandablePathMD5, new HashMap<>());
            }
            isNeedParseConfig = false;
        }else {
            ATLog.e(TAG, "parseConfig() -> mConfigExpandablePvBeans is null or empty!");
        }
    }

    private void calculateExposure(View view){
        if(null == view){
            ATLog.e(TAG, "calculateExposure() -> expandableListView is null!");
            return;
        }
        ExpandableListView expandableListView = (ExpandableListView) view;
        // The first element of this path identifies the list and is hashed below to find its maps;
        // paths with fewer than three elements are rejected.
        ArrayList<String> viewPath = AssembleXpath.getPathContainTag(ApexCache.getInstance().getContext(), expandableListView);
        if(null == viewPath || viewPath.size() < 3){
            ATLog.e(TAG, "calculateExposure() -> viewPath is illegal!");
            return;
        }
        Map<String, Boolean> itemShowState = null;
        int firstVisiblePosition = expandableListView.getFirstVisiblePosition();
        int lastVisiblePosition = expandableListView.getLastVisiblePosition();
        // A negative position means there is no visible row to count.
        if(firstVisiblePosition < 0 || lastVisiblePosition < 0){
            ATLog.e(TAG, "calculateExposure() -> no visible item!");
            return;
        }
        ArrayList<String> currentVisible = new ArrayList<>();
        ExpandableListAdapter expandableListAdapter = expandableListView.getExpandableListAdapter();
        for (int visiblePosition = firstVisiblePosition; visiblePosition <= lastVisiblePosition ; visiblePosition++) {
            int groupPosition;
            int childPosition;
            String listId = viewPath.get(0);
            String dataPath = "";
            Object groupItem = "";
            Object childItem = "";
            groupPosition = -1;
            childPosition = -1;
            int childrenCount = -1;
            // childrenCount is needed only when a group is open; it is the size of the block of
            // child rows that follows that group in the flat list.
            if(mExpandedGroupPosition != -1){
                childrenCount = expandableListAdapter.getChildrenCount(mExpandedGroupPosition);
                ATLog.i(TAG, "calculateExposure() -> visiblePosition: "+ visiblePosition + " childrenCount: " + childrenCount + " mExpandedGroupPosition: " + mExpandedGroupPosition);
            }
            // Example with group 2 expanded and 3 children: flat positions 0 to 2 are groups 0 to
            // 2 (No.1, not past the open group); 3 to 5 are children of group 2 (No.3, position 4
            // gives childPosition 4 - 2 - 1 = 1); 6 onward are groups again (No.2, position 6
            // gives group 6 - 3 = 3).
            if(mExpandedGroupPosition != -1 && visiblePosition > mExpandedGroupPosition){
                if(visiblePosition > mExpandedGroupPosition + childrenCount){
                    //No.2
                    groupPosition = visiblePosition - childrenCount;
                    // Group rows and child rows read their data path from different view tags, so
                    // the key is extracted using the path that matches the item's shape.
                    dataPath = (String) expandableListView.getTag(R.id.apex_data_collect_expandable_list_group_data_path);
                    groupItem = expandableListAdapter.getGroup(groupPosition);
                    ATLog.i(TAG, "calculateExposure() -> No.2  groupPosition: " + groupPosition);
                }else {
                    //No.3
                    groupPosition = mExpandedGroupPosition;
                    childPosition = visiblePosition - mExpandedGroupPosition - 1;
                    dataPath = (String) expandableListView.getTag(R.id.apex_data_collect_expandable_list_child_data_path);
                    childItem = expandableListAdapter.getChild(groupPosition, childPosition);
                    groupItem = expandableListAdapter.getGroup(groupPosition);
                    ATLog.i(TAG, "calculateExposure() ->No.3  groupPosition: "  + groupPosition +" childPosition" + childPosition);
                    ATLog.d(TAG, "calculateExposure() -> childDataPath:    -------------" + dataPath);
                }
            }else {
                //No.1
                groupPosition = visiblePosition;
                dataPath = (String) expandableListView.getTag(R.id.apex_data_collect_expandable_list_group_data_path);
                groupItem = expandableListAdapter.getGroup(groupPosition);
            }
            // When no data key can be read from the group item, its position is used, e.g. "3".
            // Child keys become group key, colon, then child key or child position, e.g. "3:1".
            String groupDataKey = ConfigUtils.getDataKey(groupItem, dataPath);
            if(TextUtils.isEmpty(groupDataKey)){
                groupDataKey = String.valueOf(groupPosition);
            }
            String dataKey = "";
            if(childPosition != -1){
                String childDataKey = ConfigUtils.getDataKey(childItem, dataPath);
                if(TextUtils.isEmpty(childDataKey)){
                    dataKey = groupDataKey + ":" + childPosition;
                }else {
                    dataKey = groupDataKey + ":" + childDataKey;
                }
            }else {
                dataKey = groupDataKey;
            }
            // The list MD5 must equal a key created by parseConfig; if it does not, the whole pass
            // ends here, before any flags are cleared.
            String listIdMD5 = MD5Utils.getMD5(listId);
            if(TextUtils.isEmpty(listIdMD5)){
                ATLog.e(TAG, "calculateExposure() -> listIdMD5 is null or empty!");
                return;
            }
            Map<String, ListEventData.ValueBean.ListItem> exposure = mExposures.get(listIdMD5);
            itemShowState = mItemShowStates.get(listIdMD5);

            if(null == exposure || null == itemShowState){
                ATLog.e(TAG, "calculateExposure() -> exposure or itemShowState is null!");
                return;
            }
            // The item MD5 joins the list id and the data key with "###". It keys the counts and
            // is the key that generateListEvents looks up in itemAliases.
            String itemMD5 = MD5Utils.getMD5(listId + "###" + dataKey);
            if(TextUtils.isEmpty(itemMD5)){
                ATLog.e(TAG, "calculateExposure() -> itemMD5 is null or empty!");
                continue;
            }
            // Only keys that reach this point count as visible in the clearing pass below.
            currentVisible.add(dataKey);
            //当前对象的曝光状态
            Boolean isShow = itemShowState.get(dataKey);
            if(null == isShow){
                //对象第一次曝光
                itemShowState.put(dataKey, true);
                ListEventData.ValueBean.ListItem itemExposure = exposure.get(itemMD5);
                if(null == itemExposure){
                    //对象第一次生成曝光事件
                    ListEventData.ValueBean.ListItem listItem = new ListEventData.ValueBean.ListItem();
                    // The index records where the row was when first counted, e.g. "G3" for a
                    // group or "G2C1" for child 1 of group 2; later counts keep this index.
                    if(childPosition == -1){
                        listItem.setIndex("G"+ groupPosition);
                    }else {
                        listItem.setIndex("G"+ groupPosition + "C" + childPosition);
                    }
                    listItem.setDataKey(dataKey);
                    listItem.setImpressions("1");
                    exposure.put(itemMD5, listItem);
                }else {
                    //对象不是第一次生成曝光事件，直接进行累加
                    String impressions = itemExposure.getImpressions();
                    if(null == impressions){
                        ATLog.e(TAG, "calculateExposure() -> 1: itemExposure's impressions is null!");
                    }else {
                        try {
                            // Counts are held as strings, so each increment parses, adds one and
                            // writes back; an unparsable value is logged and left unchanged.
                            Integer count = Integer.valueOf(impressions);
                            itemExposure.setImpressions(String.valueOf(count+1));
                        }catch (NumberFormatException e){
                            ATLog.e(TAG, "calculateExposure() NumberFormatException:" +e.getMessage());
                        }
                    }
                }
            }else if(!Boolean.TRUE.equals(isShow)){
                //对象不是第一次曝光
                itemShowState.put(dataKey, true);
                ListEventData.ValueBean.ListItem itemExposure = exposure.get(itemMD5);
                if(null == itemExposure){
                    ListEventData.ValueBean.ListItem listItem = new ListEventData.ValueBean.ListItem();
                    if(childPosition == -1){
                        listItem.setIndex("G"+ groupPosition);
                    }else {
                        listItem.setIndex("G"+ groupPosition + "C" + childPosition);
                    }
                    listItem.setDataKey(dataKey);
                    listItem.setImpressions("1");
                    exposure.put(itemMD5, listItem);
                }else {
                    String impressions = itemExposure.getImpressions();
                    if(null == impressions){
                        ATLog.e(TAG, "calculateExposure() -> 2: itemExposure's impressions is null!");
                    }else {
                        try {
                            Integer count = Integer.valueOf(impressions);
                            itemExposure.setImpressions(String.valueOf(count+1));
                        }catch (NumberFormatException e){
                            ATLog.e(TAG, "calculateExposure() NumberFormatException:" +e.getMessage());
                        }
                    }
                }
            }

        }
        //将当前不显示的对象更改状态为不曝光
        for (Map.Entry<String, Boolean> itemIsShow : itemShowState.entrySet()) {
            String dataKey = itemIsShow.getKey();
            if(TextUtils.isEmpty(dataKey)){
                ATLog.e(TAG, "calculateExposure() -> itemIsShow is null!");
                continue;
            }
            if(!currentVisible.contains(dataKey)){
                itemShowState.put(dataKey, false);
            }
        }
    }

    /**
     * For each configured list that has at least one counted row, this sets every item's alias and
     * submits one GenerateListPvEventData task with the page name, list MD5 and counts. A list
     * with no counts produces no event.
     */
    private void generateListEvents() {
        if(null != mListConfigs && !mListConfigs.isEmpty()){
            for (Map.Entry<String, UpdateConfigResponse.DataBean.Config.ListBean> listBeanEntry : mListConfigs.entrySet()) {
                if(null == listBeanEntry){
                    ATLog.e(TAG, "onPageExit() -> listBeanEntry is null!");
                    continue;
                }
                //listMD5
                String listIdMD5 = listBeanEntry.getKey();
                if(TextUtils.isEmpty(listIdMD5)){
                    ATLog.e(TAG, "onPageExit() -> listIdMD5 is null or empty!");
                    continue;
                }
                ATLog.i(TAG, "onPageExit() -> listIdMD5:" + listIdMD5);
                Map<String, ListEventData.ValueBean.ListItem> exposure = mExposures.get(listIdMD5);
                if(null != exposure && !exposure.isEmpty()){
                    //需要生成事件
                    UpdateConfigResponse.DataBean.Config.ListBean listBean = listBeanEntry.getValue();
                    if(null == listBean){
                        ATLog.e(TAG, "onPageExit() -> listBean is null!");
                        continue;
                    }
                    Map<String, String> itemAliases = listBean.getItemAliases();
                    if(null != itemAliases && !itemAliases.isEmpty()){
                        //有itemAliases
                        for (Map.Entry<String, ListEventData.ValueBean.ListItem> itemExposure2 : exposure.entrySet()) {
                            if(null == itemExposure2){
                                ATLog.e(TAG, "onPageExit() -> itemExposure2 is null!");
                                continue;
                            }
                            //itemMD5
                            String itemMD5 = itemExposure2.getKey();
                            if(TextUtils.isEmpty(itemMD5)){
                                ATLog.e(TAG, "onPageExit() -> itemMD5 is null or empty!");
                                continue;
                            }
                            ListEventData.ValueBean.ListItem listItem2 = itemExposure2.getValue();
                            if(null == listItem2){
                                ATLog.e(TAG, "onPageExit() -> listItem2 is null!");
                                continue;
                            }
                            //alias
                            String alias = itemAliases.get(itemMD5);
                            // An item without an alias gets an empty string, so no earlier alias
                            // value is carried over.
                            if(TextUtils.isEmpty(alias)){
                                ATLog.v(TAG, "onPageExit() -> this dataKey:" + itemMD5 + "'s alias is null or empty!");
                                listItem2.setAlias("");
                                continue;
                            }
                            listItem2.setAlias(alias);
                        }
                        // Both branches submit the task; aliases only change what each item
                        // carries.
                        TaskController.getInstance().submit(new GenerateListPvEventData(mPageName, listIdMD5, exposure));
                    }else {
                        //没有alias
                        ATLog.e(TAG, "onPageExit() -> itemAliases is null or empty!");
                        // Without any aliases every item's alias is set to empty, and the event is
                        // still submitted.
                        for (Map.Entry<String, ListEventData.ValueBean.ListItem> itemExposure1 : exposure.entrySet()) {
                            if(null == itemExposure1){
                                ATLog.e(TAG, "onPageExit() -> itemExposure1 is null!");
                                continue;
                            }
                            ListEventData.ValueBean.ListItem listItem1 = itemExposure1.getValue();
                            if(null == listItem1){
                                ATLog.e(TAG, "onPageExit() -> listItem1 is null!");
                                continue;
                            }
                            listItem1.setAlias("");
                        }
                        TaskController.getInstance().submit(new GenerateListPvEventData(mPageName, listIdMD5, exposure));
                    }
                }else {
                    ATLog.e(TAG, "onPageExit() -> exposure is null!");
                }

            }
        }else {
            ATLog.e(TAG, "onPageExit() -> mListConfigs is null or empty!");
        }
    }

}
