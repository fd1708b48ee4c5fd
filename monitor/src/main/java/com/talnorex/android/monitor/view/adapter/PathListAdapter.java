package com.talnorex.android.monitor.view.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

/**
 * <h3>页面路径列表</h3>
 * One row per page path, with a mark on the path that is selected.
 */
public class PathListAdapter extends ArrayAdapter<String> {

    public PathListAdapter(Context context) {
        super(context, android.R.layout.simple_list_item_single_choice);
    }
}
