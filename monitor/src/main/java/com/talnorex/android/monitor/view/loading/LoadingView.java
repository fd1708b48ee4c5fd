/*
 * Floating status box with three display states for an upload: in progress, succeeded and failed.
 * Each setter switches between the spinner and the result icon, sets the message text, and
 * relabels and restyles the single button. The button's click handler does the same thing in every
 * state: it asks FloatingViewManager to dismiss a floating view, passing the fixed value 8.
 */
package com.talnorex.android.monitor.view.loading;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talnorex.android.monitor.R;
import com.talnorex.android.monitor.view.BaseFloatingView;
import com.talnorex.android.monitor.view.FloatingViewManager;

/**
 * <h3>加载框</h3>
 */
public class LoadingView extends BaseFloatingView implements View.OnClickListener {
    private static final String TAG = LoadingView.class.getSimpleName();

    private ProgressBar mPbLoading;
    private ImageView mIvLoadingPicture;
    private TextView mTvLoadingContent;
    private Button mBtLoadingContent;

    public LoadingView(@NonNull Context context, int type) {
        super(context, type);
        inflate(context, R.layout.layout_window_loading, this);
        initView();
    }

    private void initView() {
        mPbLoading = (ProgressBar) findViewById(R.id.pb_loading);
        mIvLoadingPicture = (ImageView) findViewById(R.id.iv_loading_picture);
        mTvLoadingContent = (TextView) findViewById(R.id.tv_loading_content);
        // The view is its own click listener, so onClick below receives clicks from this button.
        mBtLoadingContent = (Button) findViewById(R.id.bt_loading_content);

        //Register listener
        mBtLoadingContent.setOnClickListener(this);
    }

    /**
     * 正在上传
     * @param content  提示内容
     */
    public void setLoading(String content) {
        // In-progress state: the spinner is shown and the icon is INVISIBLE, so the icon still
        // keeps its layout space; the button reads cancel.
        mPbLoading.setVisibility(View.VISIBLE);
        mIvLoadingPicture.setVisibility(View.INVISIBLE);
        mTvLoadingContent.setText(content);
        mBtLoadingContent.setText("取消");
        mBtLoadingContent.setBackgroundResource(R.drawable.bg_loading);
    }

    /**
     * 上传成功
     * @param content  提示内容
     */
    public void setLoadingOk(String content) {
        // Both result states hide the spinner with GONE, so it gives up its space, and show the
        // status icon instead.
        mPbLoading.setVisibility(View.GONE);
        mIvLoadingPicture.setVisibility(View.VISIBLE);
        mIvLoadingPicture.setImageResource(R.drawable.upload_ok_48);
        mTvLoadingContent.setText(content);
        // Success is the only state whose button is labelled confirm, with the bg_loading_ok
        // background.
        mBtLoadingContent.setText("确认");
        mBtLoadingContent.setBackgroundResource(R.drawable.bg_loading_ok);
    }

    /**
     * 上传失败
     * @param content  提示内容
     */
    public void setLoadingFail(String content) {
        mPbLoading.setVisibility(View.GONE);
        mIvLoadingPicture.setVisibility(View.VISIBLE);
        mIvLoadingPicture.setImageResource(R.drawable.upload_fail_48);
        mTvLoadingContent.setText(content);
        // Failure keeps the cancel label used while loading but switches to the fail background.
        mBtLoadingContent.setText("取消");
        mBtLoadingContent.setBackgroundResource(R.drawable.bg_loading_fail);
    }

    @Override
    public void onClick(View v){
        int id = v.getId();
        // Only the loading button triggers dismissal, whichever of the three states the box is
        // showing.
        if(R.id.bt_loading_content == id){
            FloatingViewManager.getInstance().dismissFloatingView(8);
        }
    }
}
