/*
 * Mutable per-element record for exposure tracking. It holds the View itself, a path string used
 * to find it, whether it is currently shown, and an impressions string. Every field starts as null
 * or false.
 */
package com.talnorex.android.datacollect.model.bean.pv;

import android.view.View;

public class ElementPvState {
    private View objRef;
    private String findPath;
    private boolean isShow;
    private String impressions;


    public View getObjRef() {
        return objRef;
    }

    public void setObjRef(View objRef) {
        this.objRef = objRef;
    }

    public String getFindPath() {
        return findPath;
    }

    public void setFindPath(String findPath) {
        this.findPath = findPath;
    }

    public boolean isShow() {
        return isShow;
    }

    public void setShow(boolean show) {
        isShow = show;
    }

    public String getImpressions() {
        return impressions;
    }

    public void setImpressions(String impressions) {
        this.impressions = impressions;
    }
}
