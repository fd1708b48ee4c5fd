package com.talnorex.android.datacollect.external;

import android.view.View;

import java.util.ArrayList;

/**
 * Registered through ApexCollectSDKExternalTools.setApexOnEventListener. Each method receives the
 * full page path and a path list.
 */
public interface ApexOnEventListener {

    /**
     * 回调Item点击事件
     *
     * @param fullPagePath
     * @param path
     * @param view
     * @param data
     * @return
     */
    boolean onItemClickAop(String fullPagePath, ArrayList<String> path, View view, Object data);
    /**
     * 回调点击事件
     *
     * @param fullPagePath
     * @param path
     * @param view
     * @return
     */
    boolean onClickAop(String fullPagePath, ArrayList<String> path, View view);
}
