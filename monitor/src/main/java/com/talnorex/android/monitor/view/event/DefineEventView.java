package com.talnorex.android.monitor.view.event;

import android.content.Context;
import android.support.annotation.NonNull;
import android.widget.TextView;

import com.talnorex.android.monitor.R;
import com.talnorex.android.monitor.view.BaseFloatingView;

/**
 * <h3>定义事件页面</h3>
 * Shows the page on which the event is defined; DefinePathView hands the chosen page to it.
 */
public class DefineEventView extends BaseFloatingView {

    private TextView definePageTv;

    public DefineEventView(@NonNull Context context, int type) {
        super(context, type);
        inflate(context, R.layout.define_event, this);
        definePageTv = (TextView) findViewById(R.id.define_event_page_tv);
    }

    /***
     * 设置事件所在的页面
     * @param pagePath 选中的页面路径
     */
    public void setDefinePage(String pagePath) {
        definePageTv.setText(pagePath);
    }
}
