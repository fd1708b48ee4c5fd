/*
 * Click callbacks for plain views and for list items; item clicks also get the adapter, fragment
 * name and position.
 */
package com.talnorex.android.core.api.callback;

import android.view.View;

import java.util.ArrayList;

public interface ApexOnEventListener {
    boolean onItemClickAop(String activityName, ArrayList<String> eventProperties, View view,Object adapter,String fragmentName,int pos);
    boolean onClickAop(String activityName, ArrayList<String> eventProperties, View view);
}
