/*
 * Floating picker that lists page paths and hands the chosen one back to a define-event view.
 * initPathView must run before the list shows anything, because the adapter is only created there.
 * It also stores the floating-view type to report back to. A row click only remembers the path.
 * The confirm button looks up the DefineEventView registered under that stored type through
 * FloatingViewManager, passes it the path, and then dismisses a floating view.
 */
package com.talnorex.android.monitor.view.event;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.talnorex.android.monitor.R;
import com.talnorex.android.monitor.view.BaseFloatingView;
import com.talnorex.android.monitor.view.FloatingViewManager;
import com.talnorex.android.monitor.view.adapter.PathListAdapter;

import java.util.List;

/**
 * <h3>页面路径选择框</h3>
 */
public class DefinePathView extends BaseFloatingView{
    private static final String TAG = DefinePathView.class.getSimpleName();

    private TextView sureTv;
    private ListView pagePathListLv;
    private PathListAdapter mPageAdapter;
    /**
     * Floating-view type of the define-event view that opened this picker; read on confirm to find
     * where the path goes.
     */
    private int mDefineEventViewType;
    /**
     * Last path clicked in the list; null until a row is clicked, and initPathView does not reset
     * it.
     */
    private String mPagePath;

    public DefinePathView(@NonNull Context context, int type) {
        super(context, type);
        inflate(context, R.layout.define_path, this);
        initView();
        addListeners();
    }

    /***
     * 初始化数据
     * @param defineEventViewType 调用此页面的定义事件页面类型
     */
    public void initPathView(List<String> activityList,int defineEventViewType) {
        mDefineEventViewType = defineEventViewType;
        // A fresh adapter is made on each call, so calling again replaces the list instead of
        // appending to it.
        mPageAdapter = new PathListAdapter(getContext());

        //填充页面数据进adapter
        mPageAdapter.addAll(activityList);
        pagePathListLv.setAdapter(mPageAdapter);
    }

    private View.OnClickListener sureListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // If the manager returns null, no path is delivered, but the dismiss call below still
            // runs.
            DefineEventView defineView = (DefineEventView) FloatingViewManager.getInstance().getFloatingView(mDefineEventViewType);
            if (null != defineView) {
                defineView.setDefinePage(mPagePath);
            }
            FloatingViewManager.getInstance().dismissFloatingView(11);
        }
    };

    private AdapterView.OnItemClickListener selectPathListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Only records the choice; nothing is sent until the confirm button is pressed.
            mPagePath = mPageAdapter.getItem(position);
        }
    };

    private void addListeners() {
        pagePathListLv.setOnItemClickListener(selectPathListener);
        sureTv.setOnClickListener(sureListener);
    }

    private void initView() {
        sureTv = (TextView) findViewById(R.id.define_path_sure_tv);
        pagePathListLv = (ListView) findViewById(R.id.define_path_list_lv);
    }

}
