/*
 * Callbacks for fragment pause, resume, view creation, visibility hint, hidden state and destroy.
 * Fragments arrive typed as Object, so implementations must cast them; pause, resume and destroy
 * also pass the host Activity.
 */
package com.talnorex.android.core.api.callback;

import android.app.Activity;
import android.view.View;

public interface ApexIFragmentCallback {
    void onFragmentPauseAop(Object fragment, boolean isFragmentResumed, Activity activity,String pageName);
    void onFragmentResumeAop(Object fragment, boolean userVisibleHint, Activity activity,String pageName);
    void fragmentOnViewCreatedAop(Object fragment,View parentView);

    void setFragmentUserVisibleHint(Object fragment, boolean isVisibleToUser, String pageName);

    void onFragmentHiddenChanged(Object fragment, boolean hidden, String pageName);

    void onFragmentDestroyAop(Object fragment, Activity activity);
}
