/*
 * Floating confirmation window shown before statistics are deleted. The constructor inflates the
 * layout and makes this class the click listener for both text buttons. Delete tells the monitor
 * listener controller to delete statistics and then dismisses the window through the floating-view
 * manager, while Cancel only dismisses it.
 */
package com.talnorex.android.monitor.view.confirm;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.talnorex.android.monitor.R;
import com.talnorex.android.monitor.changelistener.IMonitorListenerController;
import com.talnorex.android.monitor.view.BaseFloatingView;
import com.talnorex.android.monitor.view.FloatingViewManager;

public class ConfirmDeleteStatisticsView extends BaseFloatingView implements View.OnClickListener {
    private static final String TAG = ConfirmDeleteStatisticsView.class.getSimpleName();

    private TextView deleteTv;
    private TextView cancelTv;

    public ConfirmDeleteStatisticsView(@NonNull Context context, int windowType) {
        super(context, windowType);
        // Inflating with this as root attaches the layout's children directly, so initView must
        // run after it, or findViewById returns null.
        inflate(context, R.layout.layout_window_confirm_delete_statistics, this);
        initView();
    }

    private void initView() {
        deleteTv = findViewById(R.id.layout_window_confirm_delete_statistics_delete_tv);
        cancelTv = findViewById(R.id.layout_window_confirm_delete_statistics_cancel_tv);
        cancelTv.setOnClickListener(this);
        deleteTv.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // One listener serves both buttons, so dispatch is by view id; a click from any other view
        // does nothing.
        int id = view.getId();
        if (R.id.layout_window_confirm_delete_statistics_cancel_tv == id) {
            FloatingViewManager.getInstance().dismissFloatingView(10);
        } else if (R.id.layout_window_confirm_delete_statistics_delete_tv == id) {
            // 通知删除统计记录 notify listeners to delete the statistics
            IMonitorListenerController.getInstance().notifyDeleteStatistics();
            FloatingViewManager.getInstance().dismissFloatingView(10);
        }
    }
}
