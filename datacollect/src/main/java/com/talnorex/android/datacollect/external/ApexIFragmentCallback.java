/*
 * Declares paired callbacks for framework android.app.Fragment and support-library v4 Fragment:
 * pause, resume and view-created hooks. The pause and resume variants also receive the hosting
 * activity and a page name.
 */
package com.talnorex.android.datacollect.external;

import android.app.Activity;
import android.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

public interface ApexIFragmentCallback {
    void onFragmentPauseAop(Fragment fragment, Activity activity, String pageName);

    void onFragmentPauseAop(android.support.v4.app.Fragment fragment, FragmentActivity activity, String pageName);

    void onFragmentResumeAop(Fragment fragment, Activity activity, String pageName);

    void onFragmentResumeAop(android.support.v4.app.Fragment fragment, FragmentActivity activity, String pageName);

    void fragmentOnViewCreatedAop(Fragment fragment, View view);

    void v4fragmentOnViewCreatedAop(android.support.v4.app.Fragment fragment, View view);
}
